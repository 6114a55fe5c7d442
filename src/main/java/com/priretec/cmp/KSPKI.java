package com.priretec.cmp;

import com.priretec.ks.KSDer;
import com.priretec.ks.KSDerType;
import com.priretec.ks.KSException;

public class KSPKI {
    KSPKIType parsed = new KSPKIType();
    KSDer derParser = new KSDer();
    KSDerType derTag = new KSDerType();


    public KSPKIType dPKIMessage(byte[] message)
    throws KSException
    {
        int cursor = 0;

        //Message Structure
        //	PKIMessage ::=  SEQUENCE {
        //	header	            	PKIHeader,
        //	body	                PKIBody,
        //	protection		[0]     PKIProtection OPTIONAL,
        //	extraCerts		[1]     SEQUENCE OF Certificate OPTIONAL
        //	}

        //1)Get Total Length
        derTag    = derParser.dSEQUENCE(message, cursor);
        cursor   += derTag.ret;


        //2)Get PKIHeader
        // PKIHeader ::= SEQUENCE {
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

        //Length 알아오기
        derTag    = derParser.dSEQUENCE(message, cursor);
        parsed.headerLen = derTag.ret + derTag.len;
        parsed.header    = new byte[parsed.headerLen];
        System.arraycopy(message, cursor, parsed.header, 0, parsed.headerLen);
        cursor   += parsed.headerLen;

        // 3) Get Body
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
        //              	confirm	[19] PKIConfirmContent,         --Confirmation -->authenticatedData로온다.
        //		      nested	[20] NestedMessageContent,      --Nested Message
        //		      genm	[21] GenMsgContent,             --General Message
        //		      genp	[22] GenRepContent,             --General Response
        //		      error	[23] ErrorMsgContent,           --Error Message
        //		      certConf[24] CertConfirmContent   (EMPTY)        --Certificate confirm
        //            }	- > profile
        derTag           = derParser.dCONTEXTSPECIFIC(message, cursor);
        parsed.bodyType  = derTag.spec;
        parsed.bodyLen  = derTag.ret + derTag.len;
        parsed.body      = new byte[parsed.bodyLen];
        System.arraycopy(message, cursor, parsed.body, 0, parsed.bodyLen);

        return parsed;
    }
}
