// Stand-in for the security guard SDK (outside code), initialize component: the members its callers use.
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {
	/** Returns 0 when the guard is ready. */
	int initialize(Context context);
}
