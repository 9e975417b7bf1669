package com.solvalio.pdf.filter;

public class MD5 implements Cloneable {
    private final static char[] HEXADECIMAL = {'0', '1', '2', '3', '4', '5', 
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private int[] buffer = new int[16];
    private int[] state = new int[4];
    private int[] working = new int[state.length];
    private int byteCount = 0;
    private final static int[] SINE = new int[] {
        0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee,
        0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
        0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be,
        0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
        0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa,
        0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
        0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed,
        0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
        0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c,
        0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
        0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05,
        0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
        0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039,
        0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
        0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1,
        0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
    };
    
    private final static byte[] MESSAGE_INDEX = new byte[64];
    static {
        MESSAGE_INDEX[1] = 1;
        MESSAGE_INDEX[2] = 2;
        MESSAGE_INDEX[3] = 3;
        MESSAGE_INDEX[4] = 4;
        MESSAGE_INDEX[5] = 5;
        MESSAGE_INDEX[6] = 6;
        MESSAGE_INDEX[7] = 7;
        MESSAGE_INDEX[8] = 8;
        MESSAGE_INDEX[9] = 9;
        MESSAGE_INDEX[10] = 10;
        MESSAGE_INDEX[11] = 11;
        MESSAGE_INDEX[12] = 12;
        MESSAGE_INDEX[13] = 13;
        MESSAGE_INDEX[14] = 14;
        MESSAGE_INDEX[15] = 15;
        MESSAGE_INDEX[16] = 1;
        MESSAGE_INDEX[17] = 6;
        MESSAGE_INDEX[18] = 11;
        MESSAGE_INDEX[20] = 5;
        MESSAGE_INDEX[21] = 10;
        MESSAGE_INDEX[22] = 15;
        MESSAGE_INDEX[23] = 4;
        MESSAGE_INDEX[24] = 9;
        MESSAGE_INDEX[25] = 14;
        MESSAGE_INDEX[26] = 3;
        MESSAGE_INDEX[27] = 8;
        MESSAGE_INDEX[28] = 13;
        MESSAGE_INDEX[29] = 2;
        MESSAGE_INDEX[30] = 7;
        MESSAGE_INDEX[31] = 12;
        MESSAGE_INDEX[32] = 5;
        MESSAGE_INDEX[33] = 8;
        MESSAGE_INDEX[34] = 11;
        MESSAGE_INDEX[35] = 14;
        MESSAGE_INDEX[36] = 1;
        MESSAGE_INDEX[37] = 4;
        MESSAGE_INDEX[38] = 7;
        MESSAGE_INDEX[39] = 10;
        MESSAGE_INDEX[40] = 13;
        MESSAGE_INDEX[42] = 3;
        MESSAGE_INDEX[43] = 6;
        MESSAGE_INDEX[44] = 9;
        MESSAGE_INDEX[45] = 12;
        MESSAGE_INDEX[46] = 15;
        MESSAGE_INDEX[47] = 2;
        MESSAGE_INDEX[49] = 7;
        MESSAGE_INDEX[50] = 14;
        MESSAGE_INDEX[51] = 5;
        MESSAGE_INDEX[52] = 12;
        MESSAGE_INDEX[53] = 3;
        MESSAGE_INDEX[54] = 10;
        MESSAGE_INDEX[55] = 1;
        MESSAGE_INDEX[56] = 8;
        MESSAGE_INDEX[57] = 15;
        MESSAGE_INDEX[58] = 6;
        MESSAGE_INDEX[59] = 13;
        MESSAGE_INDEX[60] = 4;
        MESSAGE_INDEX[61] = 11;
        MESSAGE_INDEX[62] = 2;
        MESSAGE_INDEX[63] = 9;
    };
    
    private final static byte[] SHIFT_AMOUNTS = {7, 12, 17, 22, 7, 12,
        17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 5, 9, 14, 20, 5, 9, 14, 20, 5,
        9, 14, 20, 5, 9, 14, 20, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16,
        23, 4, 11, 16, 23, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6,
        10, 15, 21};

    public MD5() {
        reset();
    }

    public synchronized Object clone() {
        try {
            MD5 md = (MD5)super.clone();
            md.buffer = buffer.clone();
            md.state = state.clone();
            md.working = new int[working.length];
            return md;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
    
    /** 
     * Generates a 16-byte digest. 
     **/
    public byte[] digest() {
        return finish();
    }

    /** 
     * Updates the digest with a final input and generates a 16-byte digest. 
     * 
     * @param inBuff  input data to digest
     * @return a 16-byte message digest for input data. */
    public byte[] digest(byte[] inBuff) {
        update(inBuff);
        return finish();
    }

    private final static byte[] PADDING = {
            (byte)0x80, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0,
            (byte)0, (byte)0, (byte)0, (byte)0
    };     
     
    /**
     * Pads the message, appends its length in bits and returns the 16-byte
     * digest. The digest is reset afterwards. The second word of the length
     * is the high word.
     */
    public final synchronized byte[] finish() {
        int bytesTotal = byteCount; 
        int length = (bytesTotal & 63);
        updateBlock(PADDING, 0, ((length < 56) ? 56 : 120) - length);
      
        buffer[15 - 1] = bytesTotal << 3;
        buffer[15] = bytesTotal >>> (32 - 3);

        transform();
        
        byte[] out = new byte[16];
        for(int index=0; index < out.length; index++) {
            out[index] = (byte)(state[index>>2] >>> ((index & 3)<<3)); 
        }
        
        initState();
        
        return out;
    }
    
    
    /**
     * Initializes the message digest buffer.
     */
    public final synchronized void initState() {
        /*
         * F: (X & Y) | ((~X) & Z) (X = b, Y = c, Z = d) 
         * Essentially, it's a multiplexor, where X selects Y when 1, Z when 0. 
         * G: (X & Z) | (Y & (~Z)) 
         * H: X ^ Y ^ Z 
         * I: Y ^ (X | ~Z) 
         *
         * A := 0x67452301 (A is least significant) 
         * B := 0xefcdab89 
         * C := 0x98badcfe 
         * D := 0x10325476 (D is most significant) 
         */
        
        byteCount = 0;
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
    }

    /**
     * Adds one byte to the current block and processes the block once it
     * is full.
     * 
     * @param b  byte to update message digest with
     */
    public final synchronized void update(byte b) {
        int bytesTotal = byteCount++;
        int length = (bytesTotal & 63);
        int index = length >>> 2;
        
        int i = b & 0xff;
        i <<= (32 - 8); 
        i |= (buffer[index] >>> 8);
        
        buffer[index] = i;
        if (length == 63)
            transform();
    }

    /**
     * Processes the message in 16-word blocks.
     * 
     * @param inBuff  array of bytes to update message digest with
     * @param inOffset  offset to start the update on
     * @param inLength  length of the update
     */
    public final synchronized void updateBlock(byte[] inBuff, int inOffset, int inLength) {
        byte[] buff = inBuff; 

        int offset = inOffset;
        int length = inLength;
        
        while(length > 0) {
            int buffOffset = byteCount & 63;
            
            int count = Math.min(length, 64 - buffOffset);

            int i = buffOffset;

            /** 
             * offset plus i less buffOffset  lets it do c[n] = b[n+offset]
             * without having to add offset here.
             */
            int adjOffset = offset - buffOffset; 
            if ((i & 3) == 0 && count >= 4) {
                /*
                 * Fast case: whole words.
                 */
                count &= ~3;

                int ofs = count + i;

                while(i < ofs) {
                    int x = i + adjOffset;
                    /* Each byte is masked so that it is not sign extended
                     * into the upper bits. 
                     */
                    
                    buffer[i >>> 2] = 
                        (buff[x] & 0xff     ) |
                        (buff[x + 1] & 0xff) << 8 |
                        (buff[x + 2] & 0xff) << 16 | 
                        (buff[x + 3] & 0xff) << 24; 
                    i += 4;
                }
            } else {
                /* Slower, byte by byte loop. */
                if (count > 12) {
                    count = 4 - (buffOffset & 3);
                }

                int ofs = count + i;
                while(i < ofs) {
                    int upper = buffer[i >>> 2];
                    upper >>>= 8;

                    int x =     ((buff[i + adjOffset] & 0xff)<<(32 - 8));
                    upper = x | upper;
                    
                    buffer[i >>> 2] = upper; 
                    i++;
                }
            }

            length -= count;                 // Decrement bytes remaining to process 
            byteCount += count;            // Increment total valuesLength processed 
            offset = adjOffset + (buffOffset + count);    // Skip processed bytes 

            if ((byteCount & 63) == 0) {    // At buffer boundary 
                // Process buffer 
                transform();
            }
        }
    }


    /** algorithm name "MD5" */
    public String getAlgorithm() { 
        return "MD5";
    }

    
    /**
     * Compares two digests for equality.
     *
     * @param digesta one of the digests to compare.
     * @param digestb the other digest to compare.
     * @return true if the digests are equal.
     */
    public static boolean bytesEqual(byte[] digesta, byte[] digestb) {
        if (digesta == digestb) return true;
        if (digesta == null || digestb == null) {
            return false;
        }
        if (digesta.length != digestb.length) {
            return false;
        }

        int i = digesta.length;
        while(i-- > 0) {
            if (digesta[i] != digestb[i])
                return false;
        }
        return true;
    }

    /**
     * Resets this digest.
     */
    public void reset() {
        initState();
    }

    /**
     * Turns an array of bytes into a string of hexadecimal digits.
     */
    public static String toHex(byte[] b) {
        if (b == null)
            return "null";
        
        char[] c = new char[b.length * 2];

        int i = b.length;
        while(i-- > 0) {
            c[i * 2] = HEXADECIMAL[(b[i] >>> 4) & 0xf];
            c[i * 2 + 1] = HEXADECIMAL[b[i] & 0xf];
        }
        return new String(c, 0, c.length);
    }
    
    private void transform() {
        int[] state = this.state;
        int i;

        i = state.length;
        while(i-- > 0)
            working[i] = state[i];

        int outer = 0;
        while(outer < 4) {
            i = outer << 4;
            final int end = i + 16;
            
            while(i < end) {
                int x = -i & (4 - 1);
                int y = (x + 1) & (4 - 1);
                int z = (x + 2) & (4 - 1);
                int w = (x + 3) & (4 - 1);
                
                int a = working[x];
                int b = working[y];
                int c = working[z];
                int d = working[w];
                int shiftAmount = SHIFT_AMOUNTS[i];

                switch(outer) {
                case 0: 
                        a += (b & c) | // F
                        ((~b) & d);
                        break;
                case 1:
                    a += (b & d) | (c & (~d)); // G
                    break;
                case 2: a += (b ^ c) ^ d; break;        // H: X ^ Y ^ Z 
                case 3: a += c ^ (b | (~d)); break;     // I: Y ^ (X | ~Z) 
                }
                    
                a += buffer[MESSAGE_INDEX[i]] + SINE[i];
                a = (a << shiftAmount) | (a >>> (32 - shiftAmount));

                working[x] = a + b;
                i++;                    // Prepare for next element
            }
            outer++;                    // Next outer pass
        }
        
        /************************************************************
         * STEP 4 Part II (Update Condition Buffer)                 *
         ************************************************************/
        for (i = 0; i < 4; ++i) {
            state[i] += working[i];     // A += AA,
        }
    }


    public void writeByte(byte b) {
        update(b);
    }

    /**
     * Updates the digest using the specified array of bytes.
     *
     * @param input the array of bytes.
     */
    public void update(byte input[]) {
        updateBlock(input, 0, input.length);
    }

    /**
     * Updates the digest using the specified array of bytes,
     * starting at the specified offset.
     *
     * @param input the array of bytes.
     *
     * @param offset the offset to start from in the array of bytes.
     *
     * @param len the number of bytes to use, starting at 
     * <code>offset</code>.
     */
    public void update(byte[] input, int offset, int len) {
        updateBlock(input, offset, len);
    }


}
