/*
 * Wraps the Safety library for three jobs: checking the app's signing signature, checking
 * SHA256withRSA signatures with a public key that Safety supplies, and passing a value to Safety
 * for RSA and Base64 processing. The static initializer registers the expected signature with
 * Safety once, when the class loads, so every check runs after it. The three alias methods all
 * return checkSignature().
 */
package app.util;

import android.util.Base64;

import com.zaldavex.safety.Safety;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.utils.log.Logger;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 加密安全工具类
 */
public class SafetyUtil {
    static {
        // Runs once, when the class is first used, before any method here can run.
        Safety.initSignature("5CD468C2E5966BBFA9831A64C418568A70628303");
    }

    //检查签名
    public static boolean checkSignature() {
        // The debug flag is passed along with the application context.
        return Safety.verifySignature(BaseApplication.getInstance().getApplicationContext(), GlobalConfig.isDebug());
    }

    // The names callers use for the signature check.
    public static boolean isSafe() {
        return checkSignature();
    }

    public static boolean isSignatureValid() {
        return checkSignature();
    }

    public static boolean isSafeEnvironment() {
        return checkSignature();
    }

    //验证签名
    public static boolean verifySignature(String signData, String signature) throws Exception {
        // Key index 1 is used in release builds and 0 in debug builds.
        byte[] publicKey = Safety.getKey(!GlobalConfig.isDebug() ?  1 : 0);
        //将字节数组转换为 X509 格式的公钥
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey);
        //获取 RSA 的 KeyFactory 实例
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        //生成 RSA 公钥对象
        PublicKey publicKey2 = keyFactory.generatePublic(x509EncodedKeySpec);
        //获取 SHA256withRSA 签名算法实例
        Signature signature2 = Signature.getInstance("SHA256withRSA");
        //使用公钥初始化签名验证
        signature2.initVerify(publicKey2);
        // signData is hashed as UTF-8 bytes, so the signer must have signed that same encoding.
        signature2.update(signData.getBytes(StandardCharsets.UTF_8));
        //解码 URL 安全的 Base64 签名
        byte[] buffer1 = Base64.decode(signature,Base64.URL_SAFE);
        //验证签名
        return signature2.verify(buffer1);
    }

    /**
     * Logs any exception from Safety and returns null instead of throwing.
     */
    public static String decryptValue(String encrypt) {
        try{
            return Safety.encryptRsaToBase64(BaseApplication.getInstance().getApplicationContext(), GlobalConfig.isDebug(), encrypt);
        }catch (Exception e){
            Logger.e("SafetyUtil", e);
        }
        return null;
    }
}
