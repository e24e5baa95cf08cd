// Stand-in for the face algorithm library's face attributes.
package com.alipay.zoloz.toyger.face;

public class ToygerFaceAttr {
}
