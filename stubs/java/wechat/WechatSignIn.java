// Stand-in for the WeChat sign-in service, which can't be had here: it answers every sign-in with
// the account in its own settings, wechat_account.properties.
package wechat;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class WechatSignIn {

    public interface Listener {
        void onSignedIn(String openId, String nickname);
    }

    /**
     * Answers on the main thread, as the service's answer comes back to the app.
     */
    public static void signIn(Listener listener) {
        Properties account = new Properties();
        try (InputStream in = WechatSignIn.class.getResourceAsStream("/wechat_account.properties")) {
            account.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onSignedIn(account.getProperty("openid"), account.getProperty("nickname")));
    }
}
