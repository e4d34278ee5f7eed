package app.dsl;

import app.di.core.module.Module;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DslKt {
    // Each bit set in defaultsMask replaces the matching argument with its default value false
    public static /* synthetic */ Module module$default(boolean createOnStart, boolean override, Function1 moduleDeclaration, int defaultsMask, Object marker) {
        // Bit 1 resets createOnStart and bit 2 resets override; e.g. mask 3 gives module(false,
        // false, moduleDeclaration).
        return module((defaultsMask & 1) != 0 ? false : createOnStart, (defaultsMask & 2) != 0 ? false : override, moduleDeclaration);
    }

    public static final Module module(boolean createOnStart, boolean override, Function1<? super Module, Unit> moduleDeclaration) {
        Module module = new Module(createOnStart, override);
        // The declaration fills the module in place before it is returned.
        moduleDeclaration.invoke(module);
        return module;
    }
}
