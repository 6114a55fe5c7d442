/*
 * Builds Intents that start a certificate activity resolved by action, and reads the extras of the
 * reply Intent back out. Each start method sets the same decoded action plus the certificate id,
 * store type and vaccine flag, adds a method-specific value under a shared extra name, and then
 * calls startActivityForResult, so the Context given must be an Activity. Filters and unsigned
 * attributes are held in fields and sent only by startSignData, so they must be set before that
 * call. Every action and extra name is built at run time by decodeString from the stringData byte
 * table.
 */
package com.soltato.usim.smartcert3rd.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.soltato.usim.smartcert3rd.SmartCertFilterType;
import com.soltato.usim.smartcert3rd.SmartCertResult;
import com.soltato.usim.smartcert3rd.SmartCertSignOption;
import com.soltato.usim.smartcert3rd.SmartCertSignType;

import java.util.ArrayList;

public class SmartCertActivity {

	public Context mContext;
	/**
	 * Empty and -1 are the values sent when the one-argument constructor is used.
	 */
	private String certId = "";
	private int certIndex = -1;
	/**
	 * True unless disableVaccine is called; it is sent with every start request.
	 */
	private boolean vaccineEnabled = true;
	/**
	 * Created on the first addUnSignedAttribute call, so null is sent when no attribute was added.
	 */
	private ArrayList<unSignedAttrList> unSignedAttributes = null;
	/**
	 * Set only by setOIDPolicy and then reused by every later setFilter call for the OID type.
	 */
	private String[] oidPolicies = null;
	private String oidFilter = null;
	private String caFilter = null;
	private String specificFilter = null;
	/**
	 * The four filters stay null until setFilter stores a value; null filters are still put on the
	 * sign Intent.
	 */
	private String expireFilter = null;
	
	public SmartCertActivity(Context context, String certificateId, int certificateStoreType){
		mContext = context;
		certId = certificateId;
		certIndex = certificateStoreType;
	}
	
	/**
	 * Leaves certId empty and certIndex at -1.
	 */
	public SmartCertActivity(Context context){
		mContext = context;
	}
	
	public void disableVaccine(){
		vaccineEnabled = false;
	}
	
	/**
	 * The value of the third extra is the only difference from the other start methods' shared
	 * extras; the cast throws ClassCastException if mContext is not an Activity.
	 */
	public void startManageCert(int requestCode) {
		Intent it = new Intent();
		it.setAction(decodeString(-stringData[38], stringData[7], stringData[7] | 85));
		it.putExtra(decodeString(51, stringData[121], stringData[121] |20), certId);
		it.putExtra(decodeString(decodeBase | 8, decodeBase+2, stringData[7]), certIndex);
		it.putExtra(decodeString(stringData[13], decodeBase+2, stringData[17]), decodeString(stringData[17], decodeBase-4, decodeBase-4|94));
		it.putExtra(decodeString(stringData[14], decodeBase-4, stringData[78]), vaccineEnabled);
		((Activity)mContext).startActivityForResult(it, requestCode);
	}
	
	public void startMoveCert(int requestCode) {
		Intent it = new Intent();
		it.setAction(decodeString(-stringData[38], stringData[7], stringData[7] | 85));
		it.putExtra(decodeString(51, stringData[121], stringData[121] |20), certId);
		it.putExtra(decodeString(decodeBase | 8, decodeBase+2, stringData[7]), certIndex);
		// Identical to startManageCert except for this decoded value.
		it.putExtra(decodeString(stringData[13], decodeBase+2, stringData[17]), decodeString(stringData[17], stringData[117], 135));
		it.putExtra(decodeString(stringData[14], decodeBase-4, stringData[78]), vaccineEnabled);
		((Activity)mContext).startActivityForResult(it, requestCode);
	}
	
	public void startResetSmartCert(int requestCode) {
		// The calling app's package name is added as an extra only in this request.
		String pkgName = mContext.getApplicationContext().getPackageName();
		Intent it = new Intent();
		it.setAction(decodeString(-stringData[38], stringData[7], stringData[7] | 85));
		it.putExtra(decodeString(51, stringData[121], stringData[121] |20), certId);
		it.putExtra(decodeString(decodeBase | 8, decodeBase+2, stringData[7]), certIndex);
		it.putExtra(decodeString(stringData[13], decodeBase+2, stringData[17]), decodeString(stringData[14], stringData[261], 142));
		it.putExtra(decodeString(stringData[14], decodeBase-4, stringData[78]), vaccineEnabled);
		it.putExtra(decodeString(stringData[150], stringData[150] | 0x13, 204), pkgName);
		((Activity)mContext).startActivityForResult(it, requestCode);
	}
	
	/**
	 * The only start method that sends the sign type, options, plain data, VID random string,
	 * unsigned attributes and the four filters; signType and signOption are cast to Parcelable, so
	 * the cast throws at run time if they do not implement it.
	 */
	public void startSignData(int requestCode, SmartCertSignType signType, SmartCertSignOption signOption, byte[] plainData, String VIDRandom) {
		Intent it = new Intent();
		it.setAction(decodeString(-stringData[38], stringData[7], stringData[7] | 85));
		it.putExtra(decodeString(51, stringData[121], stringData[121] |20), certId);
		it.putExtra(decodeString(decodeBase | 8, decodeBase+2, stringData[7]), certIndex);
		it.putExtra(decodeString(stringData[13], decodeBase+2, stringData[17]), decodeString(stringData[35], stringData[35] | 10, -stringData[91]));
		it.putExtra(decodeString(stringData[30], stringData[117], 222), (Parcelable) signType); 
		it.putExtra(decodeString(stringData[13], -stringData[58], decodeBase | 0xC1), plainData);
		it.putExtra(decodeString(stringData[30], decodeBase-4, decodeBase-4|154), (Parcelable) signOption);
		it.putExtra(decodeString(stringData[14], decodeBase-4, stringData[78]), vaccineEnabled);
		it.putExtra(decodeString(stringData[30], stringData[194], decodeBase | 0x90), VIDRandom); 
		// Resolves to the Serializable overload of putExtra, since ArrayList has no dedicated one;
		// the value is null when no attribute was added.
		it.putExtra(decodeString(stringData[14], -stringData[38], stringData[4]), unSignedAttributes);
		it.putExtra(decodeString(decodeBase | 0x12, stringData[121], 71), expireFilter);
		it.putExtra(decodeString(decodeBase | 0x12, stringData[121], 82), oidFilter);
		it.putExtra(decodeString(decodeBase | 0x12, stringData[121], 83), caFilter);
		it.putExtra(decodeString(decodeBase | 0x12, stringData[121], 84), specificFilter);
		((Activity)mContext).startActivityForResult(it, requestCode);
	}
	
	public void startChangePIN(int requestCode) {
		Intent it = new Intent();
		it.setAction(decodeString(-stringData[38], stringData[7], stringData[7] | 85));
		it.putExtra(decodeString(51, stringData[121], stringData[121] |20), certId);
		it.putExtra(decodeString(decodeBase | 8, decodeBase+2, stringData[7]), certIndex);
		it.putExtra(decodeString(stringData[13], decodeBase+2, stringData[17]), decodeString(-stringData[38], stringData[4], stringData[4] | 0xDA));
		it.putExtra(decodeString(stringData[14], decodeBase-4, stringData[78]), vaccineEnabled);
		((Activity)mContext).startActivityForResult(it, requestCode);
	}
	
	/**
	 * Reads extras from the Intent handed back to onActivityResult; each getter returns null when
	 * its extra is absent, and the byte and Base64 variants read different extra names.
	 */
	public byte[] getSignedData(Intent data) {
		return data.getByteArrayExtra(decodeString(stringData[30], decodeBase - 4, 195));
	}

	public String getSignedDataBase64(Intent data) {
		return data.getStringExtra(decodeString(stringData[261] - 0x1, stringData[261] - 0x1, -stringData[86]));
	}

	public byte[] getVIDRandom(Intent data) {
		return data.getByteArrayExtra(decodeString(stringData[210], decodeBase - 4,  decodeBase - 4 | 0xD2));
	}

	public String getVIDRandomBase64(Intent data) {
		return data.getStringExtra(decodeString(stringData[261] - 0x1, stringData[261] - 0x1, 156));
	}
	
	public String getSignerSubjectDN(Intent data) {
		return data.getStringExtra(decodeString(stringData[30], stringData[4], 214));
	}

	public byte[] getSignerCertificate(Intent data) {
		return data.getByteArrayExtra(decodeString(-stringData[38], decodeBase+2, stringData[150]));
	}

	public String getSignerCertificateBase64(Intent data) {
		return data.getStringExtra(decodeString(stringData[261] - 0x1, decodeBase - 4, decodeBase - 4 | 0x8B));
	}
	
	/**
	 * getParcelableExtra returns null if the reply carries no result, so callers must check before
	 * reading the code.
	 */
	public SmartCertResult getResultCode(Intent data) {
		return data.getParcelableExtra(decodeString(stringData[59] + 0x1, (stringData[59] + 0x1) & 0xF0, 259));
	}
	
	/**
	 * Keeps insertion order and allows the same OID more than once; the values are stored as
	 * passed.
	 */
	public void addUnSignedAttribute(String OID, byte[] attriValue) {
		if(unSignedAttributes == null){
			unSignedAttributes = new ArrayList<unSignedAttrList>();
		}
		unSignedAttributes.add(new unSignedAttrList(OID, attriValue));
	}
	
	@Deprecated
	public void setOIDPolicy(String oidPolicy) {
	    // split treats the decoded separator as a regular expression; a null oidPolicy throws
	    // NullPointerException, an empty one yields a single empty element, and a string made only
	    // of separators yields an empty array, which makes the oidPolicies[0] read below throw.
	    oidPolicies = oidPolicy.split(decodeString(stringData[27] + 0x1, stringData[59], 156));
	    for(int i = 0; i < oidPolicies.length;i++){
	    	// Removes every occurrence of a second decoded substring from each element; the
	    	// cleaned array is kept for later setFilter calls.
	    	oidPolicies[i] = oidPolicies[i].replace(decodeString(92, stringData[59], stringData[180]), "");
	    }
	    
	    // Each policy is followed by the same decoded terminator, the last one included; policies
	    // A and B with terminator T give ATBT.
	    String temp = oidPolicies[0] + decodeString(stringData[7], stringData[59], 259);
	    for(int i = 1;i < oidPolicies.length;i++){
	        temp += oidPolicies[i] + decodeString(stringData[7], stringData[59], 259);
	    }
	    
	    // Appends to any existing OID filter; the terminator is inserted first only when the last
	    // character of the filter differs from it, so pieces stay separated.
	    if((oidFilter != null) && (!oidFilter.equalsIgnoreCase(""))){
	        String str = oidFilter.substring(oidFilter.length()-1);
	        if(str.equals(decodeString(stringData[7], stringData[59], 259))){
	        	oidFilter += temp;
	        }
	        else{
	        	oidFilter += (decodeString(stringData[7], stringData[59], 259) + temp);
	        }
	    }
	    else{
	    	oidFilter = temp;	
	    }
	}
	
	/**
	 * A null desc becomes empty, and a null or unmatched filterType changes nothing. For OID, the
	 * stored policies are appended to desc by the same rule as in setOIDPolicy, and the result
	 * replaces oidFilter instead of adding to it. CA and SPECIFIC store desc as given.
	 */
	public void setFilter(SmartCertFilterType filterType, String desc) {
		if(desc == null) desc = "";
		if(SmartCertFilterType.OID == filterType){
			String temp = null;
			if(oidPolicies != null){
				temp = oidPolicies[0] + decodeString(stringData[7], stringData[59], 259);
				for(int i = 1;i < oidPolicies.length;i++){
			        temp += oidPolicies[i] + decodeString(stringData[7], stringData[59], 259);
			    }
			    
			    if(!desc.equalsIgnoreCase("")){
			        String str = desc.substring(desc.length()-1);
			        if(str.equals(decodeString(stringData[7], stringData[59], 259))){
			        	desc += temp;
			        }
			        else{
			        	desc += (decodeString(stringData[7], stringData[59], 259) + temp);
			        }
			    }
			    else{
			    	desc = temp;	
			    }
			}
		    oidFilter = desc;	
		}
		else if(SmartCertFilterType.CA == filterType){
			caFilter = desc;
		}
		else if(SmartCertFilterType.SPECIFIC == filterType){
			specificFilter = desc;
		}
		else if(SmartCertFilterType.EXPIRE == filterType){
			// parseInt throws NumberFormatException for non-numeric text, including the empty
			// string that a null desc becomes; only 0 or 1 is stored, and any other number, such
			// as 2, leaves the previous value.
			int i = Integer.parseInt(desc);
			if(i >= 0 && i < 2){
				expireFilter = desc;
			}
		}
	}
	
	public String getSubjectAltName(Intent data) {
		return data.getStringExtra(decodeString(stringData[30], -stringData[58], 268));
	}
	
	public String getSignerSerialNumber(Intent data) {
		return data.getStringExtra(decodeString(stringData[30], 30, stringData[180]));
	}	

	public String getVersionInfo(Intent data) {
		return data.getStringExtra(decodeString(stringData[115], stringData[115] | 0x19, decodeBase << 1));		
	}	
	   
	// builds a string from the stringData table: start value, length and table offset come from the keys
	private static String decodeString(int key1, int key2, int key3) {
		// assign params to local vars
		byte[] data = stringData;
		int usedIndex = 0;
		// The output length is 42 - key2, so key2 must be below 42; a key2 of 42 gives a
		// zero-length array, and the dest[0] write throws.
		int len = 42 - key2;
		// Table reads start four entries past key3, and one entry is used for each byte after the
		// first, so key3 + 4 + len - 2 must stay inside stringData.
		int currentKey = key3 + 4;
		// The first byte is 124 - key1, and each later byte is the previous one plus the next
		// table entry minus 2; key1 = 24 with len = 2 and a table entry of 5 gives bytes 100 and
		// 103.
		int result = 124 - key1;
	 
		// decode
		int cnt = 0;
		byte dest[] = new byte[len];
		int max = len - 1;
		while (true) {
			// The cast keeps only the low eight bits, so the running int sum may move outside the
			// byte range without changing the output.
			dest[cnt] = (byte)result;
			if (cnt == max) break;
			usedIndex = ++cnt;
			result += data[currentKey];
			currentKey++;
			result -= 2;
			cnt = usedIndex;
		}
		// This String constructor maps each byte to the char with that value in 0..255; intern
		// returns a shared instance, so repeated calls that build the same name yield the same
		// object.
		return new String(dest, 0).intern();
	}

	/**
	 * Not final; it feeds many key expressions, so changing it changes every string built from
	 * those keys.
	 */
	private static int decodeBase = 36;
	/**
	 * Read by decodeString as deltas, and its entries also serve as key arguments, so editing one
	 * byte can change several decoded strings at once.
	 */
	private static final byte[] stringData = 
	{
	90, -10, 95, 104, 33, 5, 4, 0, -12, -13, 13, 4, 2, 8, 7, -7, 4, 15, 4, 7, -7, -9,
	1, 20, -12, -45, 0, 65, -8, 0, 9, -7, 1, 2, -1, 21, -17, -5, -25, 24, 0, 9, -7, 1, -33, 53, 2, 0, -7, -5,
	21, 1, -13, -12, 15, -7, -6, 13, -28, 41, -6, -9, 5, 15, 9, 0, 17, 1, -8, 0, 9, -8, -1, 21, -17, -19, -15,
	15, 3, -8, 8, 1, -35, 39, -6, 11, -18, -17, -16, 14, 0, -61, 56, 16, -11, -2, 14, 8, -12, 0, 20, -1, -7, 13,
	7, -73, 73, -5, -3, 8, 1, -62, 73, 0, -8, 6, -61, 34, -7, 20, -39, 40, -10, 3, 11, -12, 14, -13, 19, 4, -10,
	15, -11, 8, 0, 0, 4, 15, 4, 4, 9, -15, 0, 4, 15, 4, 0, -8, 6, -12, 12, 7, -3, 13, -9, -6, 13, -1, 19, -19,
	1, 20, -12, -45, 0, 64, -15, 15, -8, 13, 0, -55, 68, -11, -3, 1, 20, -12, -45, 0, 49, 4, 15, 4, 3, 0, -28,
	23, 6, -6, -8, 0, 9, -29, 35, 6, -9, 8, 1, -8, 0, 9, -7, 1, 2, -1, 21, -17, -13, 4, 10, -8, 8, 0, -21, 21,
	14, -6, 4, -17, 10, -3, 0, 19, -14, 12, -8, 0, 9, 8, 7, -7, -9, -3, -11, 5, 16, -8, 0, 9, -7, 1, 2, -1, 21,
	-17, -15, 15, -8, 13, 0, -55, 68, -11, -3, 7, -5, 15, -5, 0, -19, 27, 7, 21, 16, 4, -7, 10, -47, 46, -9, 3,
	4, -17, 10, -3, 0, 19, -49, 45, 10, -36, 21, 14, -6
	}; 
}
