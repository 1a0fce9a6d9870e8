/*
 * Stand-in for the phone vendor's IFAA manager (org.ifaa.android.manager.IFAAManager). No vendor
 * manager exists on this device (see provider.ManagerProvider).
 */
package org.ifaa.android.manager;

import android.content.Context;

public abstract class IFAAManager {

    /** Bit mask of the supported AuthType values. */
    public abstract int getSupportBIOTypes(Context context);
}
