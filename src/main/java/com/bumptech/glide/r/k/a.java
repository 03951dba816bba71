/*
 * Builds object pools that put a factory and a reset step in front of a backing pool. e_2 asks the
 * wrapped pool first and calls the factory only when that pool returns null. On release it runs
 * the resetter and then hands the item back to the wrapped pool. For f_2 items, it also sets the
 * flag on the object from i() on both paths. The list pools clear each list on release; the other
 * pools share one resetter that does nothing.
 */
package com.bumptech.glide.r.k;

import android.util.Log;

import c.i.k.h_2;

import java.util.ArrayList;
import java.util.List;

public final class a {
    private static final g_2<Object> a = new g_2<Object>() {
        @Override
        public void a(Object object) {
        }
    };

    private static <T extends f_2> c.i.k.f_2<T> a(c.i.k.f_2<T> pool, d_2<T> factory) {
        return b(pool, factory, c());
    }

    private static <T> c.i.k.f_2<T> b(c.i.k.f_2<T> pool, d_2<T> factory, g_2<T> resetter) {
        return new e_2<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> g_2<T> c() {
        // The shared resetter does nothing with its argument, so it fits any type
        return (g_2<T>) a;
    }

    public static <T extends f_2> c.i.k.f_2<T> d(int size, d_2<T> factory) {
        return a(new c.i.k.g_2<>(size), factory);
    }

    public static <T extends f_2> c.i.k.f_2<T> e(int size, d_2<T> factory) {
        return a(new h_2<>(size), factory);
    }

    /**
     * Uses a default pool size of 20.
     */
    public static <T> c.i.k.f_2<List<T>> f() {
        return g(20);
    }

    public static <T> c.i.k.f_2<List<T>> g(int size) {
        return b(new h_2<>(size), new d_2<List<T>>() {
            @Override
            public List<T> a() {
                return new ArrayList<>();
            }
        }, new g_2<List<T>>() {
            @Override
            public void a(List<T> list) {
                list.clear();
            }
        });
    }

    private static final class e_2<T> implements c.i.k.f_2<T> {
        private final c.i.k.f_2<T> c;
        private final d_2<T> a;
        private final g_2<T> b;

        e_2(c.i.k.f_2<T> pool, d_2<T> factory, g_2<T> resetter) {
            c = pool;
            a = factory;
            b = resetter;
        }

        @Override
        public boolean a(T instance) {
            // Mark the item as released and reset it before it goes back into the pool
            if (instance instanceof f_2) {
                ((f_2) instance).i().b(true);
            }
            b.a(instance);
            // The resetter runs before the item is handed back, so a list is already empty before
            // another caller can take it.
            return c.a(instance);
        }

        @Override
        public T b() {
            T result = c.b();
            // A null from the wrapped pool means it had nothing to give, so a new item is built;
            // this is logged only when verbose logging is on for the "FactoryPools" tag.
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Items handed out are marked as in use, whether pooled or newly created
            if (result instanceof f_2) {
                ((f_2) result).i().b(false);
            }
            return result;
        }
    }

    public interface f_2 {
        c_2 i();
    }

    public interface g_2<T> {
        void a(T object);
    }

    public interface d_2<T> {
        T a();
    }
}
