package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit: the common type of the kits handed to {@link Fabric#with}.
 */
public abstract class Kit {
    public Fabric getFabric() {
        return Fabric.instance;
    }
}
