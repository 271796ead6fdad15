/*
 * Bill summary for one account that can cross Android Parcel boundaries: name, account number, due
 * and paid dates, paid flag, days left, and due and paid amounts. The Parcel constructor and
 * writeToParcel move the eight fields in one fixed order, and CREATOR lets the platform rebuild
 * instances and arrays from a Parcel.
 */
package com.teltetix.ugobuddy.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsumerBillDetails implements Parcelable {

    private String NAME;

    private String ACCOUNT_NO;

    private String DUE_DATE;

    private String PAID_DATE;

    private boolean PAID_STATUS;

    private int DAYS_LEFT;

    private double CURRENT_DUE_AMOUNT;

    private double CURRENT_PAID_AMOUNT;

    /**
     * Empty constructor for building an instance field by field through the setters.
     */
    public ConsumerBillDetails() {
    }

    /**
     * Reads must match writeToParcel field for field; adding or moving a field on only one side
     * shifts every later read onto the wrong bytes.
     */
    protected ConsumerBillDetails(Parcel in) {
        NAME = in.readString();
        ACCOUNT_NO = in.readString();
        DUE_DATE = in.readString();
        PAID_DATE = in.readString();
        // The flag is written as a byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        PAID_STATUS = in.readByte() != 0;
        DAYS_LEFT = in.readInt();
        CURRENT_DUE_AMOUNT = in.readDouble();
        CURRENT_PAID_AMOUNT = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(NAME);
        dest.writeString(ACCOUNT_NO);
        dest.writeString(DUE_DATE);
        dest.writeString(PAID_DATE);
        dest.writeByte((byte) (PAID_STATUS ? 1 : 0));
        dest.writeInt(DAYS_LEFT);
        dest.writeDouble(CURRENT_DUE_AMOUNT);
        dest.writeDouble(CURRENT_PAID_AMOUNT);
    }

    @Override
    public int describeContents() {
        // 0 means no special objects such as file descriptors are flattened into the Parcel.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR field; without it, unparceling this class
     * fails.
     */
    public static final Creator<ConsumerBillDetails> CREATOR = new Creator<ConsumerBillDetails>() {
        @Override
        public ConsumerBillDetails createFromParcel(Parcel in) {
            return new ConsumerBillDetails(in);
        }

        @Override
        public ConsumerBillDetails[] newArray(int size) {
            return new ConsumerBillDetails[size];
        }
    };

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getACCOUNT_NO() {
        return ACCOUNT_NO;
    }

    public void setACCOUNT_NO(String ACCOUNT_NO) {
        this.ACCOUNT_NO = ACCOUNT_NO;
    }

    public String getDUE_DATE() {
        return DUE_DATE;
    }

    public void setDUE_DATE(String DUE_DATE) {
        this.DUE_DATE = DUE_DATE;
    }

    public String getPAID_DATE() {
        return PAID_DATE;
    }

    public void setPAID_DATE(String PAID_DATE) {
        this.PAID_DATE = PAID_DATE;
    }

    public boolean isPAID_STATUS() {
        return PAID_STATUS;
    }

    public void setPAID_STATUS(boolean PAID_STATUS) {
        this.PAID_STATUS = PAID_STATUS;
    }

    public double getCURRENT_DUE_AMOUNT() {
        return CURRENT_DUE_AMOUNT;
    }

    public void setCURRENT_DUE_AMOUNT(double CURRENT_DUE_AMOUNT) {
        this.CURRENT_DUE_AMOUNT = CURRENT_DUE_AMOUNT;
    }

    public double getCURRENT_PAID_AMOUNT() {
        return CURRENT_PAID_AMOUNT;
    }

    public void setCURRENT_PAID_AMOUNT(double CURRENT_PAID_AMOUNT) {
        this.CURRENT_PAID_AMOUNT = CURRENT_PAID_AMOUNT;
    }

    public int getDAYS_LEFT() {
        return DAYS_LEFT;
    }

    public void setDAYS_LEFT(int DAYS_LEFT) {
        this.DAYS_LEFT = DAYS_LEFT;
    }
}
