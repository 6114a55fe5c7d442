/*
 * Collects certificate entries from folders under /sdcard/NPKI on external storage. Both public
 * scans first check the storage state and then call createDirectories. For each name listed in
 * /sdcard/NPKI they pass a USER path to loadCertEntries, which builds a CertEntry from a file read
 * in each entry folder. filterCertEntries then keeps only the entries that matchesPolicy accepts,
 * using the policy list held by a KSHsmNet.
 */
package com.dalleria.mvaccine.crypto;

import android.os.Environment;

import com.solrelia.smartmedic.core.AutoConnections;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class NpkiCertScanner implements CertProvider {

    /**
     * Throws CryptoException when the storage state does not equal the expected string; otherwise
     * it returns the entries of all USER folders, joined in the order File.list gives.
     */
    public static Vector getCertEntries() throws CryptoException {

		String sdcard_state = Environment.getExternalStorageState();
		// createDirectories runs before the directory is listed, so the fixed folder tree is in
		// place when it is scanned.
		if (sdcard_state.equals(CipherHelper2.decode((Object) ""))) {
			createDirectories();		// 디렉토리 생성
		}
		else {
			throw new CryptoException(AutoConnections.decode(""));
		}

		Vector cert = new Vector();
		Vector certlist2 = new Vector();
		File dir = new File("/sdcard/NPKI");

		String[] list = dir.list();

		int n = 0;
		for(n=0; n<list.length; n++) {
			// A folder name with no USER subfolder adds nothing, because loadCertEntries returns
			// an empty Vector for a path that does not exist.
			Vector certlist1 = loadCertEntries(CipherHelper2.decode((Object) "") + list[n] + "/" + "USER");
			for(int j=0; j<certlist1.size(); j++) {
				cert.addElement(certlist1.elementAt(j));
			}
		}

		return (cert);
	}

	public static Vector filterCertEntries(KSHsmNet tmp) throws CryptoException {
		String sdcard_state = Environment.getExternalStorageState();
		if (sdcard_state.equals(AutoConnections.decode(""))) {
			createDirectories();		// 디렉토리 생성
		}
		else {
			throw new CryptoException(CipherHelper2.decode((Object) ""));
		}
		
		Vector cert = new Vector();
		Vector certlist2 = new Vector();
		Vector filtered_certlist = new Vector();
		File dir = new File("/sdcard/NPKI");
		
		String[] list = dir.list();

		int n = 0;
		for(n=0; n<list.length; n++) {			
			Vector certlist1 = loadCertEntries(AutoConnections.decode("") + list[n] + "/" + "USER");
			for(int j=0; j<certlist1.size(); j++) { 
				cert.addElement(certlist1.elementAt(j)); 	
			}
		}
		String source = "";
		
		// For each entry it reads one file under the entry path to test the policy and, on a
		// match, builds a new CertEntry from another file under that path; an exception for one
		// entry is printed and skipped, so the rest are still checked.
		for (int i=0; i<cert.size(); i++) {
			source = ((CertEntry)cert.elementAt(i)).getPath();
			
			byte [] origindata = null;
			try {
				origindata = MacVerifier.readBytes(source+CipherHelper2.decode((Object) ""));
				
				boolean header = matchesPolicy(origindata, tmp);
				
				if(header){
					CertEntry a = new CertEntry(MacVerifier.readBytes(source+AutoConnections.decode("")),source);
					filtered_certlist.addElement(a);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return (filtered_certlist);
	}

	/**
	 * With zero policies every certificate is accepted. Otherwise it parses the certificate, takes
	 * its policy bytes and its subject name with a suffix added, and returns true on the first
	 * list entry whose name equals that subject and whose oid MacVerifier.verify accepts against
	 * the policy bytes.
	 */
	private static boolean matchesPolicy(byte []Certificate, KSHsmNet policy) throws CryptoException, UnsupportedEncodingException {
		int numberOfPolicyData = policy.getNumberOfPolicy();
		Log2.log(CipherHelper2.decode((Object) "") + numberOfPolicyData);
		
		if(numberOfPolicyData==0)
			return true;
		else {
			CertificateInfo2 certinfo = new CertificateInfo2(Certificate);

			byte[] keypos = certinfo.content.policyInfo.policy;

			String mPolicySubject = new String(certinfo.getSubjectName() + AutoConnections.decode(""));

			byte[][] plist = null;

			plist = policy.getAcceptablelist();

			for(int i=0; i<numberOfPolicyData; i++) {

				int count = 0;

				// entries are "name;oid"
				while(count<plist[i].length && plist[i][count]!=';') count++;

				// Each list entry needs a ';'. The name is the bytes before the first ';' and the
				// oid is everything after it: "AB;1.2" gives count 2, name "AB" and a 3-byte oid
				// "1.2".
				byte[] name = new byte[count];
				byte[] oid = new byte[plist[i].length - count - 1];

				System.arraycopy(plist[i], 0, name, 0, name.length);
				System.arraycopy(plist[i], name.length+1, oid, 0, oid.length);

				// compareTo == 0 means an exact, case-sensitive match.
				if(new String(name).compareTo(mPolicySubject)==0) {
					if(MacVerifier.verify(oid, keypos)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * File.mkdir creates only one level, so each parent folder is created before its USER child.
	 * Folders that already exist are left alone, and the results of mkdir are ignored.
	 */
	public static void createDirectories() {
		File signtrace_path = new File("/sdcard/NPKI");
		if(signtrace_path.exists() != true) {
			signtrace_path.mkdir();
		}
		
		File kisa_path = new File("/sdcard/NPKI/KISA");
		if(kisa_path.exists() != true) {
			kisa_path.mkdir();
		}
		
		File yessign_path = new File("/sdcard/NPKI/yessign");
		if(yessign_path.exists() != true) {
			yessign_path.mkdir();
		}
		
		yessign_path = new File("/sdcard/NPKI/yessign/USER");
		if(yessign_path.exists() != true) {
			yessign_path.mkdir();
		}
		
		File signkor_path =  new File("/sdcard/NPKI/SignKorea");
		if(signkor_path.exists() != true) {
			signkor_path.mkdir();
		}	
		
		signkor_path =  new File("/sdcard/NPKI/SignKorea/USER");
		if(signkor_path.exists() != true) {
			signkor_path.mkdir();
		}
		
		File kica_path = new File("/sdcard/NPKI/KICA");
		if(kica_path.exists() != true) {
			kica_path.mkdir();
		}
		kica_path = new File("/sdcard/NPKI/KICA/USER");
		if(kica_path.exists() != true) {
			kica_path.mkdir();
		}
		
		File crossCert_path = new File("/sdcard/NPKI/CrossCert");
		if(crossCert_path.exists() != true) {
			crossCert_path.mkdir();
		}
		crossCert_path = new File("/sdcard/NPKI/CrossCert/USER");
		if(crossCert_path.exists() != true) {
			crossCert_path.mkdir();
		}

		File tradesign_path = new File("/sdcard/NPKI/TradeSign");
		if(tradesign_path.exists() != true) {
			tradesign_path.mkdir();
		}
		tradesign_path = new File("/sdcard/NPKI/TradeSign/USER");
		if(tradesign_path.exists() != true) {
			tradesign_path.mkdir();
		}		
		
		File ncasign_path  = new File("");
		if(ncasign_path.exists() != true) {
			ncasign_path.mkdir();
		}
		ncasign_path = new File("/sdcard/NPKI/NCASign/USER");
		if(ncasign_path.exists() != true) {
			ncasign_path.mkdir();
		}
	}
	
	/**
	 * Returns an empty Vector when the path is missing. Each child of the path is treated as one
	 * entry folder, and an entry whose file cannot be read is printed and left out.
	 */
	public static Vector loadCertEntries( String path) { 
		  Vector certlist = new Vector();
		  File file = new File(path);
		  if(file.exists() != true) return certlist;
		  String[] list = file.list(); 
		  int len = list.length;
		  String buildPath = "";
		  
		  for(int i=0; i<len; i++) {
			  buildPath = path + "/" + list[i];
			  try {
				  byte [] bytesCert = MacVerifier.readBytes(buildPath+CipherHelper2.decode((Object) ""));
				  CertEntry entry = new CertEntry(bytesCert,buildPath);	
				  certlist.addElement(entry);
			  }
			  catch(Exception e){
				System.out.println(e); 
			  }
		  }
		  return (certlist);
	}
}
