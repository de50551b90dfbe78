/*
 * Decides whether the registered name, email and code form a valid license by checking a DSA
 * signature, and drives the LicenseDialog that shows and collects them. isLicensed checks once and
 * caches the answer; activate checks typed values, stores valid ones in AppModel and sets the
 * cache itself. show must run first, since it creates the dialog and records the menu action that
 * hideDialog hands to the controller.
 */
package com.calnotra.colorthis;

import com.calnotra.colorthis.widgets.Base64Decoder;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class LicenseChecker
{
    private MainController controller;
    private MainFrame host;
    private LicenseDialog dialog;
    private AppModel settings;
    private MenuAction product;
    private Signature verifier;
    private PublicKey publicKey;
    private boolean checked;
    private boolean licensed;

    public LicenseChecker(MainController controller, MainFrame host, AppModel settings)
    {
        this.controller = controller;
        this.host = host;
        this.settings = settings;

        // If either lookup fails, publicKey or verifier stays null, and verifySignature then
        // reports every code as unlicensed.
        try
        {
            publicKey = KeyFactory.getInstance("DSA").generatePublic(
                new X509EncodedKeySpec(publicKeyData)
            );

            verifier = Signature.getInstance("SHA1withDSA");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeySpecException e)
        {
            e.printStackTrace();
        }
    }

    public void show(MenuAction action)
    {
        product = action;

        if (dialog == null)
            dialog = new LicenseDialog(this.host, this);

        dialog.showResult(isLicensed());
        dialog.setLicenseName(getName());
        dialog.setCode(getCode());
        dialog.setVisible(true);
    }

    private void hideDialog()
    {
        dialog.setVisible(false);
        controller.onAction(product);
    }

    /**
     * Verifies the stored values only on the first call; later calls return the cached flag, which
     * activate also sets. A missing email is checked as an empty string.
     */
    public boolean isLicensed()
    {
        if (!checked)
        {
            String name = getName();
            String email = settings.getRegisterEmail();
            licensed = verifySignature(
                name,
                email == null ? "" : email,
                getCode()
            );

            checked = true;
        }

        return licensed;
    }

    /**
     * The code is Base64, and its first decoded byte picks how the signed text is built: 0x01 uses
     * name and email as given, 0x02 uses their normalized forms, and anything else fails. The
     * signature covers "1.0" followed by "name (email)", and verify skips that leading byte.
     * Example: scheme 0x02 with name "Ab Cd" and email "X Y" checks "abcd (xy)".
     */
    private boolean verifySignature(String name, String email, String code)
    {
        if (verifier == null || publicKey == null)
            return false;

        try
        {
            byte[] signature = Base64Decoder.decode(code);
            String text = null;

            if (signature.length == 0)
                return false;

            if (signature[0] == 0x01)
                text = String.format("%s (%s)", name, email);
            else if (signature[0] == 0x02)
                text = String.format("%s (%s)", normalize(name), normalize(email));
            else
                return false;

            verifier.initVerify(publicKey);
            verifier.update("1.0".getBytes("UTF-8"));
            verifier.update(text.getBytes("UTF-8"));
            return verifier.verify(signature, 1, signature.length-1);
        }
        catch (SignatureException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Drops spaces and lowercases ASCII characters only; characters from 0x80 up are kept
     * unchanged, and empty input gives an empty string.
     */
    private static String normalize(String input)
    {
        StringBuilder out = new StringBuilder();
        for (char c : input.toCharArray())
        {
            if (c == ' ')
                continue;
            c = c < 0x80 ? Character.toLowerCase(c) : c;
            out.append(c);
        }

        return out.toString();
    }

    /**
     * If already licensed, OK only closes the dialog. Otherwise the trimmed values are checked. A
     * valid code is saved to settings and switches the dialog to its thank-you view; an invalid
     * one redraws the form with an error.
     */
    public void activate(String name, String email, String code)
    {
        if (isLicensed())
            hideDialog();
        else
        {
            name = name.trim();
            email = email.trim();
            code = code.trim();

            if (verifySignature(name, email, code))
            {
                settings.setRegisterName(name);
                settings.setRegisterEmail(email);
                settings.setRegisterCode(code);

                checked = true;
                licensed = true;
                dialog.showResult(isLicensed());
            }
            else
                dialog.showError(Util.getMessage("licensem.errorText"));
        }
    }

    public void onCancel()
    {
        hideDialog();
    }

    public void onBuy()
    {
        controller.openBuyPage();
    }

    private String getName()
    {
        String name = settings.getRegisterName();
        return name == null ? "" : name;
    }

    private String getCode()
    {
        String code = settings.getRegisterCode();
        return code == null ? "" : code;
    }

    // X.509-encoded DSA public key (placeholder)
    private static final byte[] publicKeyData = {
        0x00
    };
}
