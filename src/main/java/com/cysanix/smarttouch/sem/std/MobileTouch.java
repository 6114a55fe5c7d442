/*
 * Reads membership, coupon and ticket records from a smart-card applet and returns them as parsed
 * lists. Each public query checks the nop key, runs ensureReady to refresh the card handle and
 * check component state and permissions, and refuses to run while the worker pool reports it is
 * working. Memberships are read one record at a time over record numbers 1 to 31, each with its
 * own connect, select, read and disconnect. Coupons and tickets open one connection, send a search
 * command that returns record numbers, then read and parse each listed record, while CardCommands
 * builds the raw command bytes and sends them through the shared m_oSmartcard field.
 */
package com.cysanix.smarttouch.sem.std;

import android.content.Context;

import com.cysanix.smarttouch.sem.AbstractSEM;
import com.cysanix.smarttouch.sem.tools.AppletFeatures;
import com.cysanix.smarttouch.sem.tools.common.STIllegarNopKeyException;
import com.cysanix.smarttouch.sem.tools.common.STIllegarSmartCardException;
import com.cysanix.smarttouch.sem.tools.common.STIllegarStateException;
import com.cysanix.smarttouch.sem.tools.dao.mtouch.MobileTouchCoupon;
import com.cysanix.smarttouch.sem.tools.dao.mtouch.MobileTouchMembership;
import com.cysanix.smarttouch.sem.tools.dao.mtouch.MobileTouchTicket;
import com.cysanix.smarttouch.sem.tools.network.WorkerPoolExecutor;

import java.util.ArrayList;
import java.util.List;

import kr.co.skplanet.utils.LOG;
import kr.co.skplanet.utils.Util;

/**
 * MobileTouch 애플릿에서 멤버십, 쿠폰, 티켓 정보를 조회하는 컴포넌트.
 */
public class MobileTouch extends AbstractSEM implements AppletFeatures {
    // COMPONENT_ID
    public static final String COMPONENT_ID = "STD_MBT";

    /**
     * Lazily created by getInstance and kept for the life of the process, so the Context passed on
     * the first call is the one the component keeps.
     */
    private static MobileTouch instance = null;

    /**
     * Inner-class helper that reads m_oSmartcard from the outer instance at call time, so it
     * always uses the handle most recently set by ensureReady.
     */
    private CardCommands commands = null;

    /**
     * 생성자
     * 
     * @param context
     * @param strCompID
     */
    private MobileTouch(Context context, String strCompID) {
        super(context, strCompID);
        LOG.info(">> MobileTouch()");
        LOG.info("++ context : [%s]", context);
        LOG.info("++ compId : [%s]", strCompID);
        // Built once per instance; CardCommands holds no state of its own besides its constants.
        commands = new CardCommands();
    }

    /**
     * 싱글톤 객체를 가져온다.
     * 
     * @param context
     * @return
     */
    public static MobileTouch getInstance(Context context) {
        LOG.info(">> getInstance()");
        LOG.info("++ context : [%s]", context);
        // Only the first call constructs the component; later calls log their context but return
        // the existing instance unchanged.
        if (instance == null) {
            instance = new MobileTouch(context, COMPONENT_ID);
        }

        return instance;
    }

    /**
     * Only adds a log line before handing cleanup to AbstractSEM.
     */
    @Override
    public void finalize() {
        LOG.info(">> finalize()");
        super.finalize();
    }

    /**
     * 전체 멤버십 정보를 질의한다.
     * 
     * @return 멤버십 정보 리스트
     */
    public List<MobileTouchMembership> getMembershipByAll() {
        LOG.info(">> getMembershipByAll()");

        // Stays null when a precondition check throws before the list is created; once created,
        // per-record failures only leave entries out.
        List<MobileTouchMembership> list = null;

        try {
            // A null or empty nop key is rejected before any card access.
            if (m_strNopKey == null || m_strNopKey.length() < 1)
                throw new STIllegarNopKeyException("***** invalid nopkey");

            // Must run before any card command, because it loads m_oSmartcard, which
            // readMembership dereferences without its own null check.
            ensureReady();

            // Refuses to start while the worker pool reports it is busy, so these reads do not run
            // alongside other work on the card.
            if (WorkerPoolExecutor.getInstance().isWorking())
                throw new Exception("***** smartcard is working");

            // 레코드 번호 1 ~ 31 을 차례로 읽는다
            int maxCount = 31;

            list = new ArrayList<MobileTouchMembership>();

            // The index runs from 0 to 30, and i + 1 maps it to record numbers 1 to 31. For
            // example, i = 0 reads record 1.
            for (int i = 0; i < maxCount; i++) {
                MobileTouchMembership item = null;

                // Each call connects, selects the applet, reads one record and disconnects, so a
                // full scan makes 31 separate connections.
                item = readMembership(i + 1);
                
                // A null item means the read or parse failed. An affiliate ID of -1 is treated as
                // an unused slot, and either case leaves the item out without stopping the loop.
                if (item != null && item.getAffiliateID() != -1) {
                    list.add(item);
                    item.dumpToLogcat();
                }
                
            }
        } catch (Exception ex) {
            // Errors are logged but not rethrown. Callers receive null when a precondition failed,
            // or whatever list was built so far otherwise.
            LOG.error(ex);
        }

        return list;
    }

    /**
     * 전체 쿠폰 정보를 질의한다.
     * 
     * @return 쿠폰 정보 리스트
     */
    public List<MobileTouchCoupon> getCouponByAll() {
        LOG.info(">> getCouponByAll()");
        
        List<MobileTouchCoupon> list = null;
        
        try {
            
            if (m_strNopKey == null || m_strNopKey.length() < 1) {
                throw new STIllegarNopKeyException("***** invalid nopkey");
            }
            
            ensureReady();
            
            if (WorkerPoolExecutor.getInstance().isWorking()) {
                throw new Exception("***** smartcard is working");
            }
            
            // Arguments are search type, partner, affiliate and status. With search type 0x02,
            // searchRecords sends only the status byte (0x00) as search data, so the two 0xFF
            // values are not transmitted.
            list = getCoupons((byte) 0x02, (byte) 0xFF, (byte) 0xFF, (byte) 0x00);
            
            // Each parsed coupon is logged; an empty list is returned as is, not as null.
            if (list != null && list.size() > 0) {
                for (MobileTouchCoupon item : list) {
                    item.dumpToLogcat();
                }
            }
        } catch (Exception ex) {
            // Unlike getMembershipByAll, any failure here makes the result null, so callers can
            // tell "no coupons" (empty list) apart from an error.
            LOG.error(ex);
            list = null;
        }
        
        return list;
    }

    /**
     * 전체 티켓 정보를 질의한다.
     * 
     * @return 티켓 정보 리스트
     */
    public List<MobileTouchTicket> getTicketByAll() {
        LOG.info(">> getTicketByAll()");

        List<MobileTouchTicket> list = null;

        try { 
        	if (m_strNopKey == null || m_strNopKey.length() < 1) 
        		throw new STIllegarNopKeyException("***** invalid nopkey"); 
        	
        	ensureReady(); 
        	
        	if (WorkerPoolExecutor.getInstance().isWorking()) 
        		throw new Exception("***** smartcard is working"); 

        	// Same call shape as getCouponByAll, but getTickets sends TICKET_SEARCH_TYPE in the
        	// search command's P1 and reads records from TICKET_SFI.
        	list = getTickets((byte) 0x02, (byte) 0xFF, (byte) 0xFF, (byte) 0x00);

        	if (list != null && list.size() > 0) { 
        		for (MobileTouchTicket item : list) {
        			item.dumpToLogcat(); 
        		} 
        	}
        } catch (Exception ex) { 
        	LOG.error(ex); 
        	// Any failure yields null, which callers can tell apart from an empty ticket list.
        	list = null;
        }

        return list;
    }

    /**
     * 컴포넌트 사용할 준비가 되었는지 확인한다.
     * 
     * @exception Exception
     */
    private void ensureReady() throws Exception {
        LOG.info(">> beforeExecute()");

        // Checked first because the smart-card handle is taken from this repository on the next
        // line.
        if (m_oGlobalRepository == null) {
            throw new STIllegarStateException(
                    "***** component state is not connected !!");
        }

        // The handle is fetched fresh on every query. The component state must be exactly 50 or
        // the query is rejected before the null-handle check below.
        m_oSmartcard = m_oGlobalRepository.getISmartcard();

        // 컴포넌트 상태 체크
        if (getState() != 50) {
            throw new STIllegarStateException(
                    "***** component state is not connected !!");
        }

        // A missing card handle is reported with its own exception type, separate from state
        // errors.
        if (m_oSmartcard == null) {
            throw new STIllegarSmartCardException(
                    "***** smartcard is not available !!");
        }

        // Runs last, after state and handle checks pass. Any exception it throws reaches the
        // caller's catch block and aborts the query.
        m_oGlobalRepository.checkPermissionComponents(getCompID());
    }

    /**
     * 멤버십 정보를 읽는다.
     * 
     * @param recordNumber
     * @return MobileTouchMembership
     */
    private MobileTouchMembership readMembership(int recordNumber) {
        LOG.info(">> processGetMembership()");
        LOG.info("++ recordNo : [%s]", recordNumber);
        
        MobileTouchMembership item = null;

        try {
            // Zero passes this check. Values above 127 wrap to negative bytes when cast for the
            // read command.
            if (recordNumber < 0) {
                throw new Exception("##### invalid recordNo #####");
            }
            
            // A negative return from connect is treated as failure. The finally block still calls
            // disconnect in that case.
            if (m_oSmartcard.connect() < 0) {
                throw new Exception("[connect] failed");
            }
            
            // The applet is selected again on every connection, because each record read opens a
            // fresh connection.
            commands.selectApplet();
            byte[] response = commands.readRecord(CardCommands.MEMBERSHIP_SFI, (byte) recordNumber);
            // The whole response goes to the parser, including the two trailing status bytes,
            // unlike the coupon and ticket paths, which strip them first.
            item = MobileTouchMembership.getParsingMembershipObject(response);
        } catch (Exception ex) {
            LOG.error(ex);
        } finally {
            // Disconnect runs on success and on any exception, so a failed read never leaves the
            // connection open for the next record.
            if(m_oSmartcard != null) {
                m_oSmartcard.disconnect();
            }
        }
        
        return item;
    }

    /**
     * 쿠폰 정보를 조회한다.
     * 
     * @param searchType
     * @param partnerID
     * @param affiliateID
     * @param status
     * @return 쿠폰 정보 리스트
     */
    private List<MobileTouchCoupon> getCoupons(byte searchType, byte partnerID, byte affiliateID, byte status) {
        LOG.info(">> processGetCoupon()");
        
        List<MobileTouchCoupon> list = null;
        
        try {
            
            // One connection covers the search and every following record read; it is closed in
            // the finally block.
            if (m_oSmartcard.connect() < 0) {
                throw new Exception("[connect] failed");
            }
            
            commands.selectApplet();
            // The search type value from CardCommands goes in as the command's P1, and the
            // caller's searchType picks which filter bytes follow. See searchRecords.
            byte[] response = commands.searchRecords(CardCommands.COUPON_SEARCH_TYPE, searchType, partnerID, status, affiliateID);
            
            list = new ArrayList<MobileTouchCoupon>();
            
            // The last two bytes of a card response are its status word, so the remaining bytes
            // are the matching record numbers. For example, a 5-byte response yields 3 record
            // numbers.
            byte[] recordNos = new byte[response.length - 2];
            System.arraycopy(response, 0, recordNos, 0, response.length - 2);
            
            for (int i = 0; i < recordNos.length; i++) {
                byte recordNo = recordNos[i];
                
                // With a non-zero search type, every returned number is read. With search type 0,
                // entries equal to 0xFF are skipped instead of being read.
                if (searchType != 0) {
                    response = commands.readRecord(CardCommands.COUPON_SFI, recordNo);
                } else {
                    if (recordNo == (byte) 0xFF) continue;
                    response = commands.readRecord(CardCommands.COUPON_SFI, recordNo);
                }
                
                // Strips the two status bytes again. If a record comes back with no data, temp is
                // empty, and temp[0] below throws, which turns the whole result into null.
                byte temp[] = new byte[response.length - 2];
                System.arraycopy(response, 0, temp, 0, response.length - 2);
                
                // skip empty records
                if (temp[0] == (byte) 0xFF) continue;
                
                // A null parse result is dropped without failing the list.
                MobileTouchCoupon item = MobileTouchCoupon.getParsingCouponObject(temp);
                
                if (item != null) list.add(item);
            }
        } catch (Exception ex) {
            LOG.error(ex);
            // One bad record or command discards every coupon read so far, not only the failing
            // one.
            list = null;
        } finally {
            // Always closes the connection opened above, including after a failed connect or
            // select.
            if(m_oSmartcard != null) {
                m_oSmartcard.disconnect();
            }
        }
        
        return list;
    }
    
    /**
     * 티켓 정보를 질의한다.
     * 
     * @param searchType
     * @param partnerID
     * @param affiliateID
     * @param status
     * @return 티켓 정보 리스트
     */
    private List<MobileTouchTicket> getTickets(byte searchType, byte partnerID, byte affiliateID, byte status) {
        // The value logged as p2 is the searchType argument, which ends up as the fourth byte of
        // the search command.
        LOG.info(">> processGetTicket()");
        LOG.info("++ p2 : [%s]", searchType);
        LOG.info("++ partnerID : [%s]", partnerID);
        LOG.info("++ affiliateID : [%s]", affiliateID);
        LOG.info("++ status : [%s]", status);
        
        List<MobileTouchTicket> list = null;

        try {
            if (m_oSmartcard.connect() < 0) {
                throw new Exception("[connect] failed");
            }
            
            commands.selectApplet();
            // The parameter order matters: status goes in as param2 and affiliateID as param3,
            // matching how searchRecords assigns the filter bytes.
            byte[] response = commands.searchRecords(CardCommands.TICKET_SEARCH_TYPE, searchType, partnerID, status, affiliateID);
            
            list = new ArrayList<MobileTouchTicket>();
            
            // Drops the two status bytes, leaving only record numbers. A 2-byte response gives an
            // empty loop and an empty list.
            byte[] recordNos = new byte[response.length - 2];
            System.arraycopy(response, 0, recordNos, 0, response.length - 2);
            
            for (int i = 0; i < recordNos.length; i++) {
                byte recordNo = recordNos[i];
                
                // Same rule as for coupons: 0xFF record numbers are skipped only when searchType
                // is 0.
                if (searchType != 0) {
                    response = commands.readRecord(CardCommands.TICKET_SFI, recordNo);
                } else {
                    if (recordNo == (byte) 0xFF) continue;
                    response = commands.readRecord(CardCommands.TICKET_SFI, recordNo);
                }
                
                byte temp[] = new byte[response.length - 2];
                System.arraycopy(response, 0, temp, 0, response.length - 2);
                
                // skip empty records 
                if (temp[0] == (byte) 0xFF) continue;
                
                // Gets the record data with its status bytes already removed, and records whose
                // first byte is 0xFF never reach it.
                MobileTouchTicket item = MobileTouchTicket.getParsingTicketObject(temp);
                
                if (item != null) list.add(item);
            }
        } catch (Exception ex) {
            LOG.error(ex);
            // Any exception discards the partly built list, and the caller also returns null.
            list = null;
        } finally {
            if(m_oSmartcard != null) {
                m_oSmartcard.disconnect();
            }
        }
        
        return list;
    }

    /**
     * Non-static inner class, so every command uses the outer instance's current m_oSmartcard and
     * must run after ensureReady has set it and a connection is open.
     */
    private class CardCommands {
        /**
         * Each of the three record constants goes into byte 4 (P2) of read and update commands and
         * also picks the length byte sent with them. The two search-type constants go into P1 of
         * the search command.
         */
        public static final byte MEMBERSHIP_SFI = 0x0C;
        public static final byte COUPON_SFI = 0x14;
        public static final byte COUPON_SEARCH_TYPE = 0x02;
        public static final byte TICKET_SFI = 0x2C;
        public static final byte TICKET_SEARCH_TYPE = 0x05;
        
        /**
         * Every connection must start with this, because record commands sent on that connection
         * are addressed to the selected applet.
         */
        public byte[] selectApplet() throws Exception {
            LOG.info("###########################################################");
            LOG.info("## select ");
            LOG.info("###########################################################");

            byte[] response = null;
            // AID_MOBILETOUCH_SMARTPAY comes from the AppletFeatures interface this class
            // implements.
            response = m_oSmartcard.cmdSELECT(AID_MOBILETOUCH_SMARTPAY);
            LOG.info("++ response : [%s]", Util.byteArrayToHexString(response));
            
            // A non-success select stops the whole operation, because the caller's catch turns
            // this exception into a null or skipped result.
            if (!m_oSmartcard.isResponseSuccess(response)) {
                throw new Exception("[select] failed");
            }

            return response;
        }
        
        /**
         * Search Record command (A0 A2 P1 (1) Search Type (1) Length (1)
         * Search data (N))
         * 
         * @param sfi
         *            P1 (1)
         * @param searchType
         *            Search Type (1)
         * @param param1
         * @param param2
         * @param param3
         * @return byte[]
         * @throws Exception
         */
        public byte[] searchRecords(final byte sfi, final byte searchType, final byte param1, final byte param2, final byte param3) throws Exception {
            LOG.info("###########################################################");
            LOG.info("## searchRecord ");
            LOG.info("###########################################################");

            byte[] cmdApdu = null;
            
            // Only search types 0x00 to 0x05 get a command. Types 0x01 to 0x05 append a length
            // byte followed by that many filter bytes drawn from the partner, status and affiliate
            // parameters. For example, type 0x02 with status 0x00 and P1 0x02 builds A0 A2 02 02
            // 01 00.
            switch(searchType) {
            case 0x00:
                cmdApdu = new byte[] {
                    (byte) 0xA0, // CLA
                    (byte) 0xA2, // INS
                    sfi, // P1
                    searchType // search type
                };
                break;
            case 0x01:
                cmdApdu = new byte[] {
                    (byte) 0xA0, // CLA
                    (byte) 0xA2, // INS
                    sfi, // P1
                    searchType, // search type
                    0x01, // len of search data
                    param1 // partner id
                };
                break;
            case 0x02:
                cmdApdu = new byte[] {
                    (byte) 0xA0, // CLA
                    (byte) 0xA2, // INS
                    sfi, // P1
                    searchType, // search type
                    0x01, // len of search data
                    param2 // status
                };
                break;
            case 0x03:
                cmdApdu = new byte[] {
                    (byte) 0xA0, // CLA
                    (byte) 0xA2, // INS
                    sfi, // P1
                    searchType, // search type
                    0x02, // len of search data
                    param1, // partner id
                    param2 // status
                };
                break;
            case 0x04:
                cmdApdu = new byte[] {
                    (byte) 0xA0, // CLA
                    (byte) 0xA2, // INS
                    sfi, // P1
                    searchType, // search type
                    0x02, // len of search data
                    param1, // partner id
                    param3 // affiliateID
                };
                break;
            case 0x05:
                cmdApdu = new byte[] {
                    (byte) 0xA0, // CLA
                    (byte) 0xA2, // INS
                    sfi, // P1
                    searchType, // search type
                    0x03, // len of search data
                    param1, // partner id
                    param3, // affiliateID
                    param2 // status
                };
                break;
            }

            // The full response, including its status word, is returned so callers can strip the
            // last two bytes themselves.
            byte[] response = m_oSmartcard.transmit(cmdApdu);

            // A non-success status throws, which makes getCoupons or getTickets return null.
            if (!m_oSmartcard.isResponseSuccess(response)) {
                throw new Exception("[searchRecord] failed");
            }

            return response;
        }
        
        /**
         * Read Record command (00 B2 Record Number (1) SFI (1)
         * P3(Length)(1)
         * 
         * @param sfi
         * @param recordNumber
         * @return byte[]
         * @exception Exception
         */
        public byte[] readRecord(byte sfi, byte recordNumber) throws Exception {
            LOG.info("###########################################################");
            LOG.info("## Read Record ");
            LOG.info("###########################################################");

            // The command is exactly 5 bytes: class, instruction, record number, the sfi value,
            // and an expected length chosen from the sfi.
            byte[] cmdApdu = new byte[5];

            cmdApdu[0] = (byte) 0x00;
            cmdApdu[1] = (byte) 0xB2;
            // The record number goes straight into P1. For example, readRecord(COUPON_SFI, 3)
            // sends 00 B2 03 14 45.
            cmdApdu[2] = recordNumber;
            cmdApdu[3] = sfi;

            // Only the three known record constants are accepted; any other value throws before
            // anything is sent.
            if (sfi == MEMBERSHIP_SFI) {
                cmdApdu[4] = (byte) 0x2C;
            } else if (sfi == COUPON_SFI) {
                cmdApdu[4] = (byte) 0x45;
            } else if (sfi == TICKET_SFI) {
                cmdApdu[4] = (byte) 0x5E;
            } else {
                throw new Exception("##### sfi is invalidate #####");
            }

            // On success, the returned bytes are the record data followed by the two status bytes.
            byte[] response = m_oSmartcard.transmit(cmdApdu);

            if (!m_oSmartcard.isResponseSuccess(response)) {
                throw new Exception("[readRecord] failed");
            }

            return response;
        }

        /**
         * Update Record command (00 DC Record Number (1) SFI (1) Length (1)
         * Record Data (N))
         * 
         * @param sfi
         * @param recordNumber
         * @param data
         * @return byte[]
         * @exception Exception
         */
        public byte[] updateRecord(byte sfi, byte recordNumber, byte[] data) throws Exception {
            LOG.info("###########################################################");
            LOG.info("## Update Record ");
            LOG.info("###########################################################");

            // Fixed 74-byte buffer: 5 header bytes plus room for 69 data bytes. The whole buffer
            // is sent even when data is shorter, so the unused tail goes out as zero bytes.
            byte[] cmdApdu1 = new byte[74];

            cmdApdu1[0] = (byte) 0x00;
            cmdApdu1[1] = (byte) 0xDC;
            cmdApdu1[2] = recordNumber;
            cmdApdu1[3] = sfi;

            // Uses the same length byte per record constant as readRecord, so the declared length
            // depends only on the record type, not on data.length.
            if (sfi == MEMBERSHIP_SFI) {
                cmdApdu1[4] = (byte) 0x2C;
            } else if (sfi == COUPON_SFI) {
                cmdApdu1[4] = (byte) 0x45;
            } else if (sfi == TICKET_SFI) {
                cmdApdu1[4] = (byte) 0x5E;
            } else {
                throw new Exception("##### sfi is invalidate #####");
            }

            // Data is copied after the 5-byte header. Data longer than 69 bytes makes this copy
            // throw IndexOutOfBoundsException before anything is sent.
            System.arraycopy(data, 0, cmdApdu1, 5, data.length);

            // The response status is checked the same way as for reads, and a failure throws
            // instead of returning.
            byte[] response = m_oSmartcard.transmit(cmdApdu1);

            if (!m_oSmartcard.isResponseSuccess(response)) {
                throw new Exception("[readRecord] failed");
            }

            return response;
        }

    }
}
