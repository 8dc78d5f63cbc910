/*
 * Wraps an Android Bundle that holds a price, reading the amount from "value" and the currency
 * from "currency", offers iteration through PriceBundleIterator, and parcels a copy of the bundle
 * as field 2 of a header-framed object.
 */
package app.price;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import app.util.MiscHelpers;

import java.util.Iterator;

public final class PriceBundle extends ParcelableBase implements Iterable<String>
{
    // Shared creator; index 2 selects this type
    public static final Parcelable.Creator<PriceBundle> CREATOR = new IndexedCreator(2);
    public final Bundle bundle;

    public PriceBundle(Bundle basebundle)
    {
        // Keeps the caller's bundle by reference, so later changes to it show through here.
        bundle = basebundle;
    }

    public final Object getEntry(String s)
    {
        return bundle.get(s);
    }

    public final Double getAmount()
    {
        // getDouble yields 0.0 when "value" is absent or not a double, so a missing amount reads
        // as 0.0.
        return bundle.getDouble("value");
    }

    public final String getCurrency()
    {
        return bundle.getString("currency");
    }

    public final Bundle copyBundle()
    {
        return new Bundle(bundle);
    }

    @Override
    public final Iterator<String> iterator()
    {
        return new PriceBundleIterator(this);
    }

    @Override
    public final String toString()
    {
        return bundle.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        // Bundle is written as field 2 inside an object header
        i = MiscHelpers.beginHeader(parcel, 20293);
        MiscHelpers.writeBundle(parcel, 2, copyBundle());
        // Closes the header using the position returned by beginHeader, so the two calls must
        // bracket every field write.
        MiscHelpers.finishHeader(parcel, i);
    }
}
