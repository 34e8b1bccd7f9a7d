package cn.dallevan.permission.combatible;

import android.os.Build;

final class OsVersionCheck {
    private OsVersionCheck() {
    }

    static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
