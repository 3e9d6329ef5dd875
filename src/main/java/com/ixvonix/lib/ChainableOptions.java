/*
 * Abstract options type whose three with-methods each return a ChainableOptions for chaining;
 * unwrap is final and returns this object.
 */
package com.ixvonix.lib;

public abstract class ChainableOptions extends AbstractKotlinType {

    abstract public ChainableOptions withSpec(k9 extra);

    abstract public ChainableOptions withPolicy(m42 value);

    abstract public ChainableOptions withFlag(boolean value);

    @Override
    final public ChainableOptions unwrap() {
        return this;
    }
}
