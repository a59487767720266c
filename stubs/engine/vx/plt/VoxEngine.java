/*
 * Stand-in for the maker's native SIP engine (JNI through SWIG), which can't be had here. It sends
 * no SIP traffic: it keeps in memory whether it was initialised, the registered accounts and the
 * calls, so that what the app asks of it answers what was done.
 */
package vx.plt;

import java.util.TreeMap;

public class VoxEngine {

    private static boolean initialized;
    /** Engine account id to "user@domain". */
    private static final TreeMap<Integer, String> accounts = new TreeMap<Integer, String>();
    /** Call id to engine account id. */
    private static final TreeMap<Integer, Integer> calls = new TreeMap<Integer, Integer>();

    public static synchronized void JNI_VX_Init(SWIGTYPE_p__VX_ERROR err) {
        initialized = true;
    }

    public static synchronized boolean JNI_VX_IsAppInitialized(SWIGTYPE_p__VX_ERROR err) {
        return initialized;
    }

    /**
     * Registers user on domain and returns the engine's account id, the same id again for an
     * account already registered; -1 when the engine is not initialised or user or domain is
     * missing.
     */
    public static synchronized int JNI_VX_RegisterAccount(String user, String password, String domain, SWIGTYPE_p__VX_ERROR err) {
        if (!initialized || user == null || user.length() == 0 || domain == null || domain.length() == 0)
            return -1;
        String address = user + "@" + domain;
        for (Integer id : accounts.keySet())
            if (accounts.get(id).equals(address))
                return id;
        int id = freeId(accounts);
        accounts.put(id, address);
        return id;
    }

    /** Drops the account and its calls; 0 when it was registered, else -1. */
    public static synchronized int JNI_VX_UnRegisterAccount(int accountId, SWIGTYPE_p__VX_ERROR err) {
        if (accounts.remove(accountId) == null)
            return -1;
        calls.values().removeIf(account -> account == accountId);
        return 0;
    }

    /** Starts a call from a registered account and returns its call id, or -1. */
    public static synchronized int JNI_VX_MakeCall(int accountId, String number, SWIGTYPE_p__VX_ERROR err) {
        if (!accounts.containsKey(accountId) || number == null || number.length() == 0)
            return -1;
        int id = freeId(calls);
        calls.put(id, accountId);
        return id;
    }

    /** Ends a call; 0 when it was up, else -1. */
    public static synchronized int JNI_VX_ReleaseCall(int callId, SWIGTYPE_p__VX_ERROR err) {
        return calls.remove(callId) == null ? -1 : 0;
    }

    public static synchronized int JNI_VX_GetCallCount(SWIGTYPE_p__VX_ERROR err) {
        return calls.size();
    }

    /** The lowest id not in use, from 0, as the engine numbers its slots. */
    private static int freeId(TreeMap<Integer, ?> used) {
        int id = 0;
        while (used.containsKey(id))
            id++;
        return id;
    }
}
