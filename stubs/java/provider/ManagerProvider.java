/*
 * Stand-in for the IFAA core's vendor manager lookup (provider.ManagerProvider): this device has no
 * vendor IFAA manager.
 */
package provider;

import android.content.Context;

import org.ifaa.android.manager.IFAAManager;

public class ManagerProvider {

    public static IFAAManager getManager(Context context) {
        return null;
    }
}
