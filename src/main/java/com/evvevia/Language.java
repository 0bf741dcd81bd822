/*
 * Looks up display strings by type and index. Type 0 reads a fixed in-memory table. Type 1 reads
 * bundled resource files named by index / 100, each holding a short count followed by UTF strings.
 * Results of type 1 lookups are kept in a 20-slot ring cache made of two parallel static arrays,
 * so repeated lookups skip the file read. All of this state is static and shared by every caller.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Language {

   private static final byte BufferLen = 20;
   public static final byte Type_Buffer = 1;
   public static final byte Type_Current = 0;
   /**
    * BufferSize counts filled cache slots and stops at 20, while BufferIndex is the next slot to
    * overwrite, so once full the oldest entry is evicted first.
    */
   private static byte BufferSize = 0;
   private static byte BufferIndex = 0;
   private static String[] StrBuffer = new String[20];
   /**
    * Slot i of StrIndex holds the index whose string sits in slot i of StrBuffer.
    */
   private static short[] StrIndex = new short[20];
   private static final String[] StrCurrent = new String[]{"\u786e\u5b9a", "\u8fd4\u56de", "\u53d6\u6d88", "\u9009\u62e9", "\u5b8c\u6210", "\'0\'\u952e\u5feb\u901f\u67e5\u770b", "\u540c\u610f", "\u4e0d\u540c\u610f", "\u662f", "\u5426", "\u8be6\u60c5"};


   /**
    * Type 0 reads the fixed table and type 1 reads resource files through a 20-entry cache; any
    * other type, a bad index, a file that is not bundled or an IOException yields an empty string.
    */
   public static final String getStr(byte type, int index) {
      String str = "";
      int line;
      byte cached;
      if(type == 0) {
         if(index < 0 || index >= StrCurrent.length) {
            System.out.println("\u5e38\u91cf\u81ea\u7b26\u4e32\u7d22\u5f15\u8d8a\u754c\uff01 index=" + index);
            return str;
         }

         str = StrCurrent[index];
      } else if(type == 1) {
         // Only filled slots are scanned, and a hit returns without opening any file.
         for(cached = 0; cached < BufferSize; ++cached) {
            if(StrIndex[cached] == index) {
               return StrBuffer[cached];
            }
         }

         DataInputStream dis = null;
         InputStream is = null;

         try {
            Class clazz = Language.class;
            // every resource file holds 100 strings
            byte fileNo = (byte)(index / 100);
            is = clazz.getResourceAsStream("/Language/Language" + fileNo + ".str");
            if(is == null) {
               return str;
            }
            dis = new DataInputStream(is);
            short count = dis.readShort();
            // count is the number of strings in this file
            if(index - 100 * fileNo >= count || index < 0) {
               System.out.println("\u81ea\u7b26\u4e32\u6570\u636e\u6d41\u7d22\u5f15\u8d8a\u754c\uff01index=" + index);
               return str;
            }

            // DataInputStream cannot seek, so every string before the wanted one is read and
            // discarded.
            for(line = 0; line < count; ++line) {
               if(line == index - 100 * fileNo) {
                  str = dis.readUTF();
                  // remember the string in the ring buffer
                  StrBuffer[BufferIndex] = str;
                  StrIndex[BufferIndex] = (short)index;
                  ++BufferIndex;
                  if(BufferIndex == 20) {
                     BufferIndex = 0;
                  }

                  if(BufferSize < 20) {
                     ++BufferSize;
                  }
                  break;
               }

               dis.readUTF();
            }
            // Returning here still runs the finally block, which closes both streams.
            return str;
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            try {
               if(dis != null) {
                  dis.close();
               }

               if(is != null) {
                  is.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
      return str;
   }
}
