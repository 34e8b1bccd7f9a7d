/*
 * Forwards every security operation to an inner delegate that can be replaced at any time with
 * setDelegate, so callers can keep holding this one object. When no delegate is set, each method
 * falls back to a fixed answer. The string and byte transforms return their input unchanged.
 * Static and dynamic file checks report valid. Signature initialisation and putDynamicString
 * report false, and getDynamicString returns null. isRoot throws instead.
 */
package com.selberix.framework.basic;

public class DelegatingSecurityDelegate implements ISecurityDelegate {
    private ISecurityDelegate delegate;

    public ISecurityDelegate getDelegate() {
        return this.delegate;
    }

    public void setDelegate(ISecurityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public String staticEncryptString(String str) {
        // With no delegate this is an identity pass-through, so the returned text is the input
        // itself rather than an encrypted form.
        return this.delegate != null ? delegate.staticEncryptString(str) : str;
    }

    @Override
    public String staticDecryptString(String str) {
        return this.delegate != null ? delegate.staticDecryptString(str) : str;
    }

    @Override
    public String dynamicEncryptString(String str) {
        return this.delegate != null ? delegate.dynamicEncryptString(str) : str;
    }

    @Override
    public String dynamicDecryptString(String filePath) {
        return this.delegate != null ? delegate.dynamicDecryptString(filePath) : filePath;
    }

    public byte[] dynamicEncryptByte(byte[] data) {
        return this.delegate != null ? delegate.dynamicEncryptByte(data) : data;
    }

    public byte[] dynamicDecryptByte(byte[] data) {
        return this.delegate != null ? delegate.dynamicDecryptByte(data) : data;
    }

    public boolean checkStaticFileValid(String filePath) {
        // The fallback of true means every file passes this check while no delegate is set.
        return this.delegate != null ? delegate.checkStaticFileValid(filePath) : true;
    }

    public boolean initDynamicFileSignature(String filePath) {
        // Returns false without a delegate, so callers see initialisation as not done rather than
        // as an error.
        return this.delegate != null ? delegate.initDynamicFileSignature(filePath) : false;
    }

    public boolean isDynamicFileValid(String filePath) {
        return this.delegate != null ? delegate.isDynamicFileValid(filePath) : true;
    }

    @Override
    public boolean putDynamicString(String key, String value) {
        return (this.delegate != null) ? delegate.putDynamicString(key, value) : false;
    }

    @Override
    public String getDynamicString(String key) {
        return (this.delegate != null) ? delegate.getDynamicString(key) : null;
    }

    @Override
    public boolean isRoot() {
        boolean isRooted;
        // Root status has no neutral fallback here, so a missing delegate raises a
        // RuntimeException instead of returning false.
        if (this.delegate == null) {
            throw new RuntimeException("SecurityManager#isRootedSecurity(), Delegate should not be null");
        }

        isRooted = delegate.isRoot();

        return isRooted;
    }
}
