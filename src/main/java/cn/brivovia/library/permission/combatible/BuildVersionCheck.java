package cn.brivovia.library.permission.combatible;

import android.os.Build;

final class BuildVersionCheck {
    private BuildVersionCheck() {
    }

    static boolean isApi24OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
