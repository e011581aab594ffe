/*
 * Reads the serving cell's identity from a TelephonyManager. getCellId returns a GSM cell id or a
 * CDMA base station id, and getLac returns a GSM location area code. On API 26 and later both
 * first look at the last entry of getAllCellInfo. When that entry is missing or of an unhandled
 * kind, they fall back to the getCellLocation readers, which return -1 for anything other than the
 * handled location kinds.
 */
package com.pelrotor.android.util;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TelephonyUtilsKt {
    public static final int getCellId(TelephonyManager receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // On API 26 and later the last entry of getAllCellInfo is used; other cell kinds or a null
        // or empty list fall back to getCellLocation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<CellInfo> allCellInfo = receiver.getAllCellInfo();
            CellInfo last = allCellInfo != null ? CollectionsKt.lastOrNull(allCellInfo) : null;
            if (last instanceof CellInfoGsm) {
                CellIdentityGsm gsmIdentity = ((CellInfoGsm) last).getCellIdentity();
                Intrinsics.checkExpressionValueIsNotNull(gsmIdentity, "info.cellIdentity");
                // For a GSM entry the cell id comes from its CellIdentityGsm and is returned as
                // reported, with no range check.
                return gsmIdentity.getCid();
            } else if (last instanceof CellInfoCdma) {
                CellIdentityCdma cdmaIdentity = ((CellInfoCdma) last).getCellIdentity();
                Intrinsics.checkExpressionValueIsNotNull(cdmaIdentity, "info.cellIdentity");
                // For CDMA the base station id takes the place of the cell id, so both kinds come
                // back through one int.
                return cdmaIdentity.getBasestationId();
            } else {
                return getCellIdFromLocation(receiver);
            }
        } else {
            return getCellIdFromLocation(receiver);
        }
    }

    /**
     * On the newer path only a GSM entry supplies a LAC. CDMA or other entries, and a null or
     * empty list, go to getLacFromLocation.
     */
    public static final int getLac(TelephonyManager receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<CellInfo> allCellInfo = receiver.getAllCellInfo();
            CellInfo last = allCellInfo != null ? CollectionsKt.lastOrNull(allCellInfo) : null;
            if (last instanceof CellInfoGsm) {
                CellIdentityGsm cellIdentity = ((CellInfoGsm) last).getCellIdentity();
                Intrinsics.checkExpressionValueIsNotNull(cellIdentity, "info.cellIdentity");
                return cellIdentity.getLac();
            }
        }
        return getLacFromLocation(receiver);
    }

    public static final int getCellIdFromLocation(TelephonyManager telephonyManager) {
        // A null location fails both instanceof checks and ends at -1.
        CellLocation cellLocation = telephonyManager.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            return ((GsmCellLocation) cellLocation).getCid();
        }
        if (cellLocation instanceof CdmaCellLocation) {
            return ((CdmaCellLocation) cellLocation).getBaseStationId();
        }
        // -1 means no usable cell, so callers must tell it apart from a real id.
        return -1;
    }

    public static final int getLacFromLocation(TelephonyManager telephonyManager) {
        CellLocation cellLocation = telephonyManager.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            return ((GsmCellLocation) cellLocation).getLac();
        }
        // Only a GSM location has a LAC; a CDMA or null location gives -1.
        return -1;
    }
}
