/*
 * Holds the application context and builds an object graph of providers from it. It also offers
 * helpers that ask the package manager about the calling app. buildComponent requires context to
 * be set first. It fills the fields of a new j one at a time, and later providers take earlier
 * ones as inputs, so the order of assignments matters.
 */
package app.platform;

import T3.t_2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import b5.j;
import b5.l_2;

import javax.inject.Provider;

import p2.k_2;

import p5.i;

public final class ComponentBuilder {

    public Context context;

    public j buildComponent() {
        Context context = this.context;
        // Fails immediately, naming the missing type, rather than building anything on a null
        // context.
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        j component = new j();
        component.u = d5.a_2.a(l_2.a);
        d5.c_2 contextFactory = new d5.c_2(context);
        component.v = contextFactory;
        i contextWrapper = new i(23, contextFactory);
        component.w = d5.a_2.a(new K3.a_2(11, contextFactory, contextWrapper));
        d5.c_2 contextFactory2 = component.v;
        component.x = new F7.b_2(25, contextFactory2);
        Provider provider = component.y = d5.a_2.a(new G7.d_2(25, contextFactory2));
        F7.b_2 factory = component.x;
        // storeProvider takes fields x and y as inputs, so both must already be assigned here.
        Provider storeProvider = d5.a_2.a(new p2.d_2(14, factory, provider));
        component.z = storeProvider;
        t_2 clock = new t_2(25);
        d5.c_2 contextFactory3 = component.v;
        // The scheduler is built once and shared by all three factories below.
        k_2 scheduler = new k_2(contextFactory3, storeProvider, clock, 17);
        Provider provider2 = component.u;
        Provider provider3 = component.w;
        // storeProvider is passed to each of the three factories more than once: twice to first
        // and third, three times to second.
        x3.b_2 first = new x3.b_2(provider2, provider3, scheduler, storeProvider, storeProvider, 5);
        h7.c_2 second = new h7.c_2(contextFactory3, provider3, storeProvider, scheduler, provider2, storeProvider, storeProvider, 3);
        N3.a_2 third = new N3.a_2(provider2, storeProvider, scheduler, storeProvider, 5);
        // Field A is assigned last and combines the three factories; the component is returned
        // only after every field is filled.
        component.A = d5.a_2.a(new k_2(first, second, third, 12));
        return component;
    }

    public boolean isCallerInstantApp() {
        int callingUid = Binder.getCallingUid();
        int myUid = Process.myUid();
        Context context = this.context;
        // A call from this process's own uid is checked with InstantAppChecker on the stored
        // context.
        if (callingUid == myUid) {
            return InstantAppChecker.isInstantApp(context);
        }
        // For other callers, a false y5.b_2.d() answers false before any package manager lookup.
        if (!y5.b_2.d()) {
            return false;
        }
        String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // A calling uid with no package name also answers false.
        if (nameForUid != null) {
            return context.getPackageManager().isInstantApp(nameForUid);
        }
        return false;
    }

    /**
     * Takes flags first, the reverse of PackageManager's order. Both lookups throw
     * NameNotFoundException for an unknown package.
     */
    public ApplicationInfo getApplicationInfo(int flags, String str) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(str, flags);
    }

    public PackageInfo getPackageInfo(int flags, String str) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(str, flags);
    }
}
