package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyResultData implements Parcelable
{
	public static final Parcelable.Creator<TranskeyResultData> CREATOR= new TranskeyResultDataCreator();

    /**
     *	전문에 적용할 암호화 데이터
     */
    public String cipherData;

    /**
     *	전문에 적용할 확장 암호화 데이터
     */
    public String cipherDataEx;

    /**
     *	패딩값까지 추가된 전문에 적용할 확장 암호화 데이터
     */
    public String cipherDataExWithPadding;

    /**
     *	PBKDF를 이용해 생성된 암호화 데이터
     */
    public String cipherDataPBKDF;

    /**
     *	더미 데이터
     */
    public String dummyData;

    /**
     *	암호화키
     */
    public byte[] secureKey;

    /**
     *	평문의 길이 값
     */
    public int dataLength;

    /**
     *	위변조 방지키
     */
    public String secureData;

    /**
     *	위변조 방지키 확장 버전
     */
    public String secureDataEx;

    /**
     *	위변조 방지키 timestamp 버전
     */
    public String secureDataWithTimestamp;

    /**
     *	에러메시지
     */
    public String errorMessage;

    /**
     *	에러코드
     */
    public int error;

    /**
     *	결과코드
     */
    public int resultCode;

	public void writeToParcel(Parcel paramParcel, int paramInt)
	{
	    paramParcel.writeString(cipherData);
	    paramParcel.writeString(cipherDataEx);
	    paramParcel.writeString(cipherDataExWithPadding);
	    paramParcel.writeString(cipherDataPBKDF);
	    paramParcel.writeString(dummyData);
	    paramParcel.writeByteArray(secureKey);
	    paramParcel.writeInt(dataLength);
	    paramParcel.writeString(secureData);
	    paramParcel.writeString(secureDataEx);
	    paramParcel.writeString(secureDataWithTimestamp);
	    paramParcel.writeString(errorMessage);
	    paramParcel.writeInt(error);
	    paramParcel.writeInt(resultCode);
	}

	public int describeContents()
	{
		return 0;
	}
}
