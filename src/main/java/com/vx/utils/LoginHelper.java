package com.vx.utils;

import android.content.Context;

import com.vx.db.OpxmlDatabase;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;

/** Talks to the provisioning server and keeps what its login answer (the opxml) said. */
public class LoginHelper {

    /** The account's balance from the last opxml, "" when unknown. */
    public static String balance = "";
    /** The key/value pairs of the last opxml answer. */
    static HashMap<String, String> opxmlData = new HashMap<String, String>();

    /**
     * Logs in with the saved username and password and the brand pin, keeps and applies the
     * answer's pairs, and returns its status: 5 active, 2 inactive dialer, 7 unknown brand pin, 0
     * when the answer holds none.
     */
    public static int login(String serverUrl, String serverPath, String brandPin, PreferenceProvider settings, Context context) throws IOException {
        String answer = get(serverUrl + serverPath + "?username=" + encode(settings.getString("login_username"))
                + "&password=" + encode(settings.getString("login_password")) + "&brandpin=" + encode(brandPin), null, null);
        HashMap<String, String> pairs = new HashMap<String, String>();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(answer))).getDocumentElement();
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
                if (node.getNodeType() == Node.ELEMENT_NODE)
                    pairs.put(node.getNodeName(), node.getTextContent().trim());
        } catch (Exception e) {
            throw new IOException("Bad opxml answer", e);
        }
        opxmlData = pairs;
        restoreOpxmlData(pairs);
        String status = pairs.get("status");
        return status == null || status.length() == 0 ? 0 : Integer.parseInt(status);
    }

    /**
     * After a good login: saves the kept opxml pairs into opxml1, stores the SIP account and
     * selects it.
     */
    public static void syncOpxmlUser(String username, String password, ArrayList contactList, PreferenceProvider settings) {
        OpxmlDatabase db = new OpxmlDatabase(settings.context);
        db.saveOpxml(opxmlData);
        db.close();
        selectAccount(username, password, settings);
    }

    /** Stores the SIP account unless that user is there, and selects it (AccountID, AccountUserName). */
    public static void selectAccount(String username, String password, PreferenceProvider settings) {
        OpxmlDatabase db = new OpxmlDatabase(settings.context);
        int id = db.addAccount(username, password);
        db.close();
        settings.putInt("AccountID", id);
        settings.putString("AccountUserName", username);
    }

    public static void restoreOpxmlData(HashMap hashmap) {
        ServerConfig.sipServer = (String) hashmap.get("sipserver");
        String value = (String) hashmap.get("balance");
        balance = value == null ? "" : value;
    }

    /** The account's balance from the server, "" on failure. */
    public static String fetchBalance(Context context, String username, String password) {
        try {
            return get(ServerConfig.serverUrl + "/balance?username=" + encode(username) + "&password=" + encode(password), null, null).trim();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * GETs an address and returns the body. Over https the verifier and trust manager, when
     * given, check the server.
     */
    public static String get(String address, HostnameVerifier verifier, TrustManager trust) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            if (verifier != null)
                https.setHostnameVerifier(verifier);
            if (trust != null) {
                try {
                    SSLContext ssl = SSLContext.getInstance("TLS");
                    ssl.init(null, new TrustManager[] {trust}, null);
                    https.setSSLSocketFactory(ssl.getSocketFactory());
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
            }
        }
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
