/*
 * Holds a set of definitions tagged with a qualifier and turns them into a ScopeRegistry.
 * Equality, hashing and the text form depend on the qualifier alone.
 */
package app.dsl;

import java.util.HashSet;

import app.di.core.definition.Definition;
import app.di.core.qualifier.Qualifier;
import app.di.core.scope.ScopeRegistry;

import kotlin.jvm.internal.Intrinsics;

public final class Scope {
    private final HashSet<Definition<?>> definitions = new HashSet<>();
    private Qualifier qualifier;

    /**
     * Each call builds a new registry from whatever definitions this scope holds at that moment.
     */
    public final ScopeRegistry createRegistry() {
        ScopeRegistry registry = new ScopeRegistry(this.qualifier);
        registry.getDefinitions().addAll(this.definitions);
        return registry;
    }

    public final HashSet<Definition<?>> getDefinitions() {
        return this.definitions;
    }

    public final Qualifier getQualifier() {
        return this.qualifier;
    }

    @Override
    public boolean equals(Object other) {
        // Two scopes with different definitions but the same qualifier count as equal, and two
        // null qualifiers match each other.
        if (this != other) {
            if (other instanceof Scope) {
                return Intrinsics.areEqual(this.qualifier, ((Scope)other).qualifier);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Qualifier qualifier = this.qualifier;
        return qualifier != null ? qualifier.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Scope['"+this.qualifier+"']";
    }
}
