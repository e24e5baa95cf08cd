// Stand-in for the verification server: it checks the bistoken and the face image it receives and
// answers with a JSON reply computed from them.
package com.alipay.mobile.security.bio.service;

import com.alipay.zoloz.toyger.face.ToygerFace;

import java.io.IOException;
import java.util.Locale;

public class BioUploadService {
    public static String upload(String bistoken, byte[] image) throws IOException {
        if (bistoken == null || bistoken.isEmpty() || image == null || image.length == 0) {
            throw new IOException("empty bistoken or image");
        }
        float luma = ToygerFace.score(image) * 255;
        return String.format(Locale.US, "{\"subCode\":\"Z%d\",\"subMsg\":\"%s: %d bytes, mean luma %.1f\"}",
                luma >= 64 ? 1000 : 1001, bistoken, image.length, luma);
    }
}
