/*
 * Extends the generic pattern view so each cell added to a gesture is encrypted into the shared
 * config's keyBuffer, with dummy blocks mixed in when same-key encryption is on. addCellToPattern
 * records the blocks before passing the cell to the superclass. handleActionUp resets the buffer
 * and the block count after the superclass has handled the release. The manager must supply the
 * config and the cipher through the setters before any touch arrives.
 */
package com.quarira.transkey.pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyConfig;
import com.quarira.transkey.pattern.zhanghai.PatternCell;
import com.quarira.transkey.pattern.zhanghai.PatternView;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.SecureRandomHelper;

public class TransKeyPatternView extends PatternView
{

    public TransKeyConfig transKeyViewData;
    private final String tag = getClass().getSimpleName();
    public TransKeyCipher cipher;
    private View view;

    /**
     * Counts the blocks in keyBuffer, dummies included, and sets the size of the next append.
     */
    private int cellCount;
    private final int cellThreshold;

    public TransKeyConfig getTransKeyViewData()
    {
        return transKeyViewData;
    }

    @Override
    public void addCellToPattern(PatternCell cell)
    {
        SecureRandomHelper securerandomhelper = SecureRandomHelper.getInstance();
        // A draw below 5 out of 10 adds a dummy block before the real one, so about half the cells
        // get a dummy; recordCell keeps it only under sameKeyEncrypt.
        int j = securerandomhelper.nextInt(10);
        if (j < cellThreshold)
            recordCell(cell, Boolean.valueOf(true));
        recordCell(cell, Boolean.valueOf(false));
        super.addCellToPattern(cell);
    }

    public TransKeyPatternView(Context context)
    {
        this(context, null);
    }

    public TransKeyPatternView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public TransKeyPatternView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        cellCount = 0;
        cellThreshold = 5;
        view = this;
    }

    // Encrypts one block for the cell; a dummy block (0xFF marker) is only recorded when random filling is enabled
    private void recordCell(PatternCell patterncell, Boolean boolean1)
    {
        if (!boolean1.booleanValue() || transKeyViewData.sameKeyEncrypt)
        {
            // Only non-negative indices and the special index -4 are recorded; any other cell is
            // skipped.
            if (patterncell.index >= 0 || patterncell.index == -4)
            {
                byte abyte0[] = new byte[16];
                if (boolean1.booleanValue())
                {
                    abyte0[0] = -1;
                    abyte0[1] = -1;
                } else
                {
                    abyte0[0] = 11;
                    // A real block's header is 11 followed by the index plus one, so cell index 0
                    // is stored as 1.
                    abyte0[1] = (byte)(patterncell.index + 1);
                }
                // Without sameKeyEncrypt, bytes 2 to 15 stay zero.
                if (transKeyViewData.sameKeyEncrypt)
                {
                    SecureRandomHelper securerandomhelper = SecureRandomHelper.getInstance();
                    byte abyte1[] = new byte[14];
                    securerandomhelper.nextBytes(abyte1);
                    System.arraycopy(abyte1, 0, abyte0, 2, 14);
                }
                try
                {
                    byte abyte2[] = cipher.encryptData(abyte0, 16);
                    if (cellCount > 0)
                    {
                        // Grows the buffer by one block: with cellCount 2, a 48-byte array
                        // receives the previous buffer and then the new encrypted block.
                        byte abyte3[] = new byte[16 * (cellCount + 1)];
                        System.arraycopy(transKeyViewData.keyBuffer, 0, abyte3, 0, transKeyViewData.keyBuffer.length);
                        System.arraycopy(abyte2, 0, abyte3, transKeyViewData.keyBuffer.length, abyte2.length);
                        transKeyViewData.keyBuffer = abyte3;
                    } else
                    {
                        transKeyViewData.keyBuffer = abyte2;
                    }
                    // Only real cells raise resetCounter, and the manager later uses it as the
                    // data length.
                    if (!boolean1.booleanValue())
                        transKeyViewData.resetCounter = transKeyViewData.resetCounter + 1;
                    cellCount = cellCount + 1;
                }
                catch (Exception exception)
                {
                    DebugLogger.debug(tag, exception.getStackTrace().toString());
                }
            }
        }
    }

    public TransKeyCipher getTransKeyCipher()
    {
        return cipher;
    }

    public void setLineColor(int i)
    {
        IIIIIiIIiI = i;
        // The same colour is written to both superclass fields.
        iIiiIIIiiI = IIIIIiIIiI;
    }

    public void setPatternColor(int i, int j)
    {
        iiIIIiiIII = i;
        iiIIiIIIiI = j;
    }

    public void setTalkBack(boolean flag)
    {
        IIiIiiiiIi = flag;
    }

    @Override
    public void handleActionUp()
    {
        // The superclass handles the release first; afterwards the buffer and the block count
        // start empty for the next gesture.
        super.handleActionUp();
        transKeyViewData.resetKeyBuffer();
        cellCount = 0;
    }

    public void setTransKeyCipher(TransKeyCipher transkeycipher)
    {
        cipher = transkeycipher;
    }

    @Override
    public void setInStealthMode(boolean flag)
    {
        super.setInStealthMode(flag);
    }

    public void setTransKeyViewData(TransKeyConfig transkeyviewdata)
    {
        transKeyViewData = transkeyviewdata;
    }
}
