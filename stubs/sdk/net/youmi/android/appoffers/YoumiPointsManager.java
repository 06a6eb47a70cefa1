// Stand-in for the Youmi offers-wall points service (net.youmi.android.appoffers.YoumiPointsManager).
// The id is not sent anywhere: this stand-in holds no points and grants none.
package net.youmi.android.appoffers;

public class YoumiPointsManager {

    public static void setUserID(String userId) {
    }
}
