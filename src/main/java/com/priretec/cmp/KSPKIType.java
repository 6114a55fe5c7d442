package com.priretec.cmp;

public class KSPKIType {
    //Message Structure
    //	PKIMessage ::=  SEQUENCE {
    //	header	            	PKIHeader,
    //	body	                PKIBody,
    //	protection		[0]     PKIProtection OPTIONAL,
    //	extraCerts		[1]     SEQUENCE OF Certificate OPTIONAL
    //	}
    // 	PKIHeader ::= SEQUENCE {
    // 	    		 pvno	                INTEGER,
    //	us		 sender		            GeneralName,
    //	    		 recipient		        GeneralName,
    //	    	    	 messageTime	 [0]    GeneralizedTime OPTIONAL,
    //	    		 protectionAlg	 [1]    AlgorithmIdentifier	OPTIONAL,
    //	us		 senderKID	     [2]    KeyIdentifier OPTIONAL,
    //	us		 recipKID	     [3]    KeyIdentifier OPTIONAL,
    //	    	    	 transactionID	 [4]    OCTET STRING OPTIONAL,
    //	    		 senderNonce	 [5]    OCTET STRING OPTIONAL,
    //	    		 recipNonce	 [6]    OCTET STRING OPTIONAL,
    //	    		 freeText	     [7]    PKIFreeText OPTIONAL,
    //	    		 generalInfo	 [8]    SEQUENCE SIZE (1..MAX) OF
    //	    		 				        InfoTypeAndValue OPTIONAL
    //	    					    }

    public byte [] header        = null;
    public int     headerLen    = 0  ;
    // 	PKIBody ::=  CHOICE {       -- message-specific body elements
    //		      ir	[0]  CertReqMessages,           --Initialization Request
    //		      ip	[1]  CertRepMessage,            --Initialization Response
    //		      cr	[2]  CertReqMessages,           --Certification Request
    //		      cp	[3]  CertRepMessage,            --Certification Response
    //		      p10cr	[4]  CertificationRequest,      --imported from [PKCS10]
    //		      popdecc	[5]  POPODecKeyChallContent,    --pop Challenge
    //		      popdecr	[6]  POPODecKeyRespContent,     --pop Response
    //	us	      kur	[7]  KeyUpdReqContent,          --Key Update Request
    //	us	      kup	[8]  CertRepMessage,            --Key Update Response
    //	us	      krr	[9]  KeyRecReqContent,          --Key Recovery Request
    //	us	      krp	[10] KeyRecRepContent,          --Key Recovery Response
    //		      rr	[11] RevReqContent,             --Revocation Request
    //		      rp	[12] RevRepContent,             --Revocation Response
    //		      ccr	[13] CertReqMessages,           --Cross Cert. Request
    //		      ccp	[14] CertRepMessage,            --Cross Cert. Reponse
    //		      ckuann	[15] CAKeyUpdAnnContent,        --CA Key Update Ann.
    //		      cann	[16] CertAnnContent,            --Certificate Ann.
    //		      rann	[17] RevAnnContent,             --Revocation Ann.
    //		      crlann	[18] CRLAnnContent,             --CRL Announcement
    //              cfm	[19] PKIConfirmContent,         --Confirmation --> authenticatedData로 온다
    //		      nested	[20] NestedMessageContent,      --Nested Message
    //		      genm	[21] GenMsgContent,             --General Message
    //		      genp	[22] GenRepContent,             --General Response
    //		      error	[23] ErrorMsgContent,           --Error Message
    //		      certConf [24] CertConfirmContent        --Certificate confirm  .(EMPTY)
    //            }	- > profile
    public byte [] body              = null;
    public int     bodyLen          = 0;

    public byte [] protection       = null;
    public int     protectionLen   = 0;
    public int     bodyType        = 0;
}
