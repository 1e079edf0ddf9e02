/*
 * Stores strings in a private SharedPreferences file, encrypting each value with AES in CBC mode
 * and, if requested, each key with AES in ECB mode, then Base64-encoding the bytes. The
 * constructor creates three ciphers, derives one AES key from the SHA-256 hash of the passphrase
 * and initializes the ciphers before opening the preferences. Both put and getString pass keys
 * through encodeKey, so a given plaintext key always maps to the same stored name. Checked crypto
 * and encoding failures surface as the unchecked SecurePreferencesException.
 */
package it.ixnolix.allright;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferencesSimple
{
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    private final Cipher keyCipher;
    private final SharedPreferences prefs;
    private final boolean encryptKeys;

    /**
     * Will create the underlying @link{SharedPreferences} object using
     * {@link Context#MODE_PRIVATE}
     *
     * @param context
     * @param sharedPrefsFile the file name for the preferences
     * @param secureKey the encyption/decryption key
     * @param encryptKeys if true the keys will also be encrypted
     */
    public SecurePreferencesSimple(Context context, String sharedPrefsFile, String secureKey, boolean encryptKeys)
    {
        try
        {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The ciphers must exist before this call, because createIv reads the block size from
            // encryptCipher.
            initCiphers(secureKey);
            prefs = context.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;
        }
        catch (
                GeneralSecurityException e
                )
        {
            throw new SecurePreferencesException(e);
        }
        catch (
                UnsupportedEncodingException e
                )
        {
            throw new SecurePreferencesException(e);
        }
    }

    protected void initCiphers(String secureKey) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException
    {
        IvParameterSpec ivParams = createIv();
        SecretKeySpec key = deriveKey(secureKey);
        // Both CBC ciphers share one key and one IV, which is what lets decryptCipher reverse what
        // encryptCipher wrote; keyCipher runs in ECB mode and takes no IV.
        encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
        decryptCipher.init(Cipher.DECRYPT_MODE, key, ivParams);
        keyCipher.init(Cipher.ENCRYPT_MODE, key);
    }

    protected IvParameterSpec createIv()
    {
        // Fixed IV taken from the first block of a constant string
        final byte[] IV = "fldsjfodasjifudslfjdsaofshaufihadsf".getBytes();
        // AES blocks are 16 bytes, so only the first 16 bytes of the constant become the IV; a
        // constant shorter than one block would make arraycopy throw.
        byte[] iv = new byte[encryptCipher.getBlockSize()];

        System.arraycopy(IV, 0, iv, 0, encryptCipher.getBlockSize());

        return new IvParameterSpec(iv);
    }

    protected SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException
    {
        byte[] keyBytes = hashKey(password);

        return new SecretKeySpec(keyBytes, "AES");
    }

    protected byte[] hashKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException
    {
        final MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();

        // SHA-256 always yields 32 bytes, so the derived key is a 256-bit AES key; a null
        // passphrase throws NullPointerException here.
        byte[] buffer = key.getBytes("UTF-8");
        byte[] digest = md.digest(buffer);

        return digest;
    }

    /**
     * Stores a key-value pair securely.
     *
     * @param key the key in plaintext (will be encrypted if encryptKeys is true)
     * @param value the value to encrypt and store
     */
    public void put(String key, String value)
    {
        // A null value deletes the entry instead of storing it, so a later getString for that key
        // returns null.
        if (value == null)
        {
            prefs.edit().remove(encodeKey(key)).commit();
        }
        else
        {
            storeValue(encodeKey(key), value);
        }
    }

    /**
     * Retrieves a value for the given key.
     *
     * @param key the key in plaintext (will be encrypted if encryptKeys is true)
     * @return the value found in the shared preferences
     */
    public String getString(String key)
    {
        // Checking contains first makes a missing key return null rather than decrypting the empty
        // default; encoding the key twice works because encodeKey gives the same result each time.
        return prefs.contains(encodeKey(key)) ? decryptFromBase64(prefs.getString(encodeKey(key), "")) : null;
    }

    private String encodeKey(String key)
    {
        // ECB with no IV turns the same key into the same ciphertext on every call, which lookups
        // depend on.
        return encryptKeys ? encryptToBase64(key, keyCipher) : key;
    }

    private void storeValue(String key, String value)
    {
        String encValue = encryptToBase64(value, encryptCipher);
        prefs.edit().putString(key, encValue).commit();
    }

    protected String encryptToBase64(String value, Cipher cipher)
    {
        byte[] secureValue;

        try
        {
            secureValue = doCipher(cipher, value.getBytes("UTF-8"));
        }
        catch (
                UnsupportedEncodingException e
                )
        {
            throw new SecurePreferencesException(e);
        }

        // NO_WRAP keeps the Base64 text on one line, with no newline characters.
        return Base64.encodeToString(secureValue, Base64.NO_WRAP);
    }

    protected String decryptFromBase64(String coded)
    {
        byte[] encrypted = Base64.decode(coded, Base64.NO_WRAP);
        // Data written under a different passphrase, or corrupted, will usually fail the padding
        // check; doCipher rethrows that as SecurePreferencesException.
        byte[] decrypted = doCipher(decryptCipher, encrypted);
        try
        {
            return new String(decrypted, "UTF-8");
        }
        catch (
                UnsupportedEncodingException e
                )
        {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * doFinal returns the cipher to its initialized state, so one instance can be reused for every
     * value; any exception is wrapped as unchecked.
     */
    private static byte[] doCipher(Cipher cipher, byte[] bytes)
    {
        try
        {
            return cipher.doFinal(bytes);
        }
        catch (
                Exception e
                )
        {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * An unchecked wrapper, so callers of the constructor, put and getString do not have to
     * declare the checked crypto exceptions.
     */
    public static class SecurePreferencesException extends RuntimeException
    {
        private static final long	serialVersionUID	= 7223673773241856975L;

        public SecurePreferencesException(final Throwable e)
        {
            super(e);
        }
    }
}
