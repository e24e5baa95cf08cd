// Stand-in for the face algorithm library: a frame's score is its mean luma / 255.
package com.alipay.zoloz.toyger.face;

public class ToygerFace {
    public static float score(byte[] luma) {
        long sum = 0;
        for (byte b : luma) {
            sum += b & 0xFF;
        }
        return luma.length == 0 ? 0 : sum / 255f / luma.length;
    }
}
