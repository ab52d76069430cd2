/*
 * Stores the context once in a protected final field, so subclasses just pass it to super.
 */
package x;

import com.raldanor.api.ScriptContext;

/**
 * Base of the game modules: each reads and acts through the context it is made with.
 */
public abstract class ApiModule {
    protected final ScriptContext context;

    protected ApiModule(ScriptContext context) {
        this.context = context;
    }
}
