package com.yx.quote.domainmodel.model.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Which quote of a grey-market stock is shown: 0 none, 1 the PMP grey market, 2 the Futu one.
 */
@IntDef({GreyType.NONE, GreyType.PMP, GreyType.FUTU})
@Retention(RetentionPolicy.SOURCE)
public @interface GreyType {
    int NONE = 0;
    int PMP = 1;
    int FUTU = 2;
}
