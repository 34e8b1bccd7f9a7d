/*
 * Holds the SecurityGuardManager components in static fields and offers null-safe wrappers for
 * static and dynamic encryption, a key-value store, package checks, root detection and
 * security-body data. initialize must run first. It sets the components one by one and stops at
 * the first missing one, returning a code that names the step. Each wrapper checks only its own
 * component and returns a fixed fallback when it is absent. The string and byte helpers without a
 * salt argument use defaultSalt.
 */
package cn.brivovia.library.security;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.pkgvaliditycheck.IPkgValidityCheckComponent;
import com.taobao.wireless.security.sdk.rootdetect.IRootDetectComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.sql.Timestamp;

import cn.brivovia.library.config.LifecycleHook;

public class SecurityGuardHelper {
    public static int STATUS_OK = 0;
    public static int STATUS_NO_MANAGER = 1;
    public static int STATUS_CODE_2 = 2;
    public static int STATUS_CODE_3 = 3;
    public static int STATUS_CODE_4 = 4;

    /**
     * Read once from LifecycleHook when the class loads.
     */
    public static String appKey = LifecycleHook.getInstance().getAppKey();
    /**
     * Salt for the four shortcut methods; it is read on each call, so a change affects only later
     * calls.
     */
    public static String defaultSalt = "";
    private static IStaticDataEncryptComponent staticComponent = null;

    private static IDynamicDataEncryptComponent dynamicEncryptComponent = null;
    private static IDynamicDataStoreComponent dynamicStoreComponent = null;

    private static IPkgValidityCheckComponent pkgValidityComponent = null;
    private static IRootDetectComponent rootDetectComponent = null;

    private static ISecurityBodyComponent securityBodyComponent = null;

    public static int initialize(Context context) {
        int status = STATUS_OK;
        IInitializeComponent initializer = SecurityGuardManager.getInitializer();
        try {
            // An exception here is printed, and the method returns before any component is
            // fetched, which leaves every wrapper on its fallback.
            initializer.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
            return status;
        }

        SecurityGuardManager mgr = SecurityGuardManager.getInstance(context);
        if (mgr == null) {
            return STATUS_NO_MANAGER;
        }
        // Components fetched before a missing one stay assigned, so a partial initialize leaves
        // the earlier wrappers working. Return codes by step: 1 manager, 3 static encryption, 4
        // dynamic encryption, 5 store, 8 package check, 13 root detection, 14 security body.
        staticComponent = mgr.getStaticDataEncryptComp();
        if (staticComponent == null) {
            return STATUS_CODE_3;
        }
        dynamicEncryptComponent = mgr.getDynamicDataEncryptComp();
        if (dynamicEncryptComponent == null) {
            return STATUS_CODE_4;
        }

        dynamicStoreComponent = mgr.getDynamicDataStoreComp();
        if (dynamicStoreComponent == null) {
            return 5;
        }

        pkgValidityComponent = mgr.getPackageValidityCheckComp();
        if (pkgValidityComponent == null) {
            return 8;
        }

        rootDetectComponent = mgr.getRootDetectComp();
        if (rootDetectComponent == null) {
            return 13;
        }

        securityBodyComponent = mgr.getSecurityBodyComp();
        if (securityBodyComponent == null) {
            return 14;
        }

        return status;
    }

    public static String encryptString(String input) {
        return encryptWithSalt(input, defaultSalt);
    }

    public static String decryptString(String input) {
        return decryptWithSalt(input, defaultSalt);
    }

    public static byte[] encryptBytes(byte[] inputData) {
        return encryptBytesWithSalt(inputData, defaultSalt);
    }

    public static byte[] decryptBytes(byte[] inputData) {
        return decryptBytesWithSalt(inputData, defaultSalt);
    }

    /**
     * Returns null without a static component; the literal 16 is passed to the component
     * unchanged, as in the three methods below.
     */
    public static String encryptWithSalt(String clearText, String salt) {
        return staticComponent != null ? staticComponent.staticSafeEncrypt(16, salt, clearText) : null;
    }

    public static String decryptWithSalt(String cipherText, String salt) {
        return staticComponent != null ? staticComponent.staticSafeDecrypt(16, salt, cipherText) : null;
    }

    public static byte[] encryptBytesWithSalt(byte[] inputData, String salt) {
        return staticComponent != null ? staticComponent.staticBinarySafeEncryptNoB64(16, salt, inputData) : null;
    }

    public static byte[] decryptBytesWithSalt(byte[] cipherData, String salt) {
        return staticComponent != null ? staticComponent.staticBinarySafeDecryptNoB64(16, salt, cipherData) : null;
    }

    /**
     * Both dynamic methods return null when the dynamic encryption component is missing.
     */
    public static String dynamicEncrypt(String input) {
        return dynamicEncryptComponent != null ? dynamicEncryptComponent.dynamicEncrypt(input) : null;
    }

    public static String dynamicDecrypt(String input) {
        return dynamicEncryptComponent != null ? dynamicEncryptComponent.dynamicDecrypt(input) : null;
    }

    /**
     * Maps the store's int result to a boolean, with 0 as false and any other value as true; the
     * result is also false without a component.
     */
    public static boolean storeString(String key, String value) {
        if (dynamicStoreComponent == null)
            return false;

        return dynamicStoreComponent.putString(key, value) == 0 ? false : true;
    }

    public static String loadString(String key) {
        return dynamicStoreComponent != null ? dynamicStoreComponent.getString(key) : null;
    }

    /**
     * Passes the current time as Timestamp.toString text, the literal "salt" and flag; returns
     * null without the package component.
     */
    public static String computeDexHash(int flag) {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        return pkgValidityComponent != null ? pkgValidityComponent.getDexHash(timestamp.toString(), "salt",
                flag) : null;
    }

    /**
     * Without the package component this returns true, checkEnvAndFiles returns 0, and without the
     * root component isRooted returns false.
     */
    public static boolean isPackageValid(String input) {
        return pkgValidityComponent != null ? pkgValidityComponent.isPackageValid(input) : true;
    }

    public static int checkEnvAndFiles(String... files) {
        return pkgValidityComponent != null ? pkgValidityComponent.checkEnvAndFiles(files) : 0;
    }

    public static boolean isRooted() {
        boolean rooted = rootDetectComponent != null ? rootDetectComponent.isRoot() : false;
        return rooted;
    }

    /**
     * Calls getSecurityBodyData with flag 0.
     */
    public static String getSecurityBody(String securityBodyData, String header) {
        return getSecurityBodyData(securityBodyData, header, 0);
    }

    public static String getSecurityBodyData(String securityBodyData, String header, int flag) {
        return securityBodyComponent != null ? securityBodyComponent.getSecurityBodyDataEx(securityBodyData, header,
                flag) : null;
    }
}
