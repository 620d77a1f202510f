/*
 * Orders NearByParkInfo entries by remaining parking spaces, most first, because
 * compareByLeftSpaces compares the second argument against the first and so reverses the natural
 * order.
 */
package com.dalsabex.park.util;

import com.dalsabex.park.model.NearByParkInfo;

import java.util.Comparator;

public class ParkingSpaceComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        NearByParkInfo info1 = (NearByParkInfo) object1;
        NearByParkInfo info2 = (NearByParkInfo) object2;
        return compareByLeftSpaces(info1, info2);
    }

    public int compareByLeftSpaces(NearByParkInfo info1, NearByParkInfo info2) {
        return info2.parkingInfo.getLeftParkingSpaceNum().compareTo(info1.parkingInfo.getLeftParkingSpaceNum());
    }

}
