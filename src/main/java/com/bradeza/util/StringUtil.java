/*
 * String helpers for symbol and macro substitution in display text, whole-stream and whole-file
 * reading, quoting, hex encoding, stack-trace capture and dp-to-pixel conversion. replaceMacros
 * delegates to replaceMacrosWithValues, which rebuilds its replacement table from the current
 * client state on each call. readFile hands its stream to readStream, which reads it to the end
 * and closes it.
 */
package com.bradeza.util;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;

import com.bradeza.app.CPApp;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtil
{

    /**
     * Case-insensitive, so "(C)" is replaced as well as "(c)" and "&copy;".
     */
    private static final Pattern copyrightPattern     = Pattern.compile("(\\(c\\))|(&copy;)", Pattern.CASE_INSENSITIVE);
    private static final Pattern registeredPattern    = Pattern.compile("(\\(r\\))|(&reg;)", Pattern.CASE_INSENSITIVE);
    private static final Pattern trademarkPattern     = Pattern.compile("(\\(tm\\))|(&tm;)", Pattern.CASE_INSENSITIVE);
    /**
     * Matches the literal escape text backslash-r, backslash-n and backslash-r-backslash-n rather
     * than real control characters; the pair comes first so it is taken as one match.
     */
    private static final Pattern newlinePattern       = Pattern.compile("(\\\\r\\\\n)|\\\\r|\\\\n");

    /**
     * A ten-digit number whose first and fourth digits are 2-9, optionally preceded by 1 or +1;
     * e.g. "+12125550123" matches as a whole.
     */
    public final static Pattern phonePattern = Pattern.compile("(\\+?1)?[2-9]\\d\\d[2-9]\\d\\d\\d\\d\\d\\d");

    /**
     * Null yields the bare word null; otherwise the text is wrapped in double quotes, and inner
     * quotes are not escaped.
     */
    public static String quote(String replaceString)
    {
        StringBuilder sbuf = new StringBuilder();

        appendQuoted( replaceString, sbuf );

        return ( sbuf.toString() );
    }

    public static SpannableString underline(String replaceString)
    {
        SpannableString content = new SpannableString(replaceString);
        // The span covers the whole text, from 0 to its length, with no flags.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        return content;
    }

    /**
     * Replaces (c), (r), (tm) and their entities with the matching symbols.
     */
    public static String replaceSymbols(final String string)
    {
        // Null and empty input come back unchanged.
        if (TextUtils.isEmpty(string)) {
            return string;
        }

        // Each pass works on the previous pass's result, e.g. "Acme (c) &reg;" ends as "Acme © ®".
        String retVal = copyrightPattern.matcher(string).replaceAll("\u00A9");

        retVal = registeredPattern.matcher(retVal).replaceAll("\u00AE");

        retVal = trademarkPattern.matcher(retVal).replaceAll("\u2122");

        return retVal;
    }



    /**
     * Replaces macros with corresponding values.
     * @param input An input string
     * @return processed string
     */
    public static String replaceMacros(final String input)
    {
        // Null extra pairs mean only the client-state macros are substituted.
        return (StringUtil.replaceMacrosWithValues(input, null));
    }



    /**
     * Returns a string from a stream, decoded with the default charset
     * @param inStream - the input stream
     * @return string read from the stream
     * @throws IOException - if reading back the stream fails
     */
    public static String readStream(InputStream inStream)
            throws IOException
    {
        // The stream is decoded as a whole with the platform default charset.
        final int bufferSize = 4096;

        try
        {
            // Handle a large input stream
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bites = new byte[bufferSize];

            int lastRead = 0;

            // read() returns -1 only at end of stream; each chunk is copied by its actual length
            // because a read may fill less than the buffer.
            while( ( lastRead = inStream.read( bites ) ) != -1 )
            {
                // copy data to byte buffer
                buffer.write( bites, 0, lastRead );
            }

            // The bytes are decoded once at the end, so a multi-byte character split across two
            // reads is still decoded whole.
            return ( new String( buffer.toByteArray() ) );
        }
        finally
        {
            // Before we go, clean up
            inStream.close();
        }
    }//end method readStream

    public static void appendQuoted(String string, StringBuilder sbuf)
    {
        if (string == null)
        {
            sbuf.append("null");
        }
        else
        {
            sbuf.append('"');
            sbuf.append(string);
            sbuf.append('"');
        }//end if
    }

    public static String getStackTrace(Throwable exception)
    {
        final StringWriter writer = new StringWriter();
        final PrintWriter pw = new PrintWriter(writer, false);
        // printStackTrace begins with this same line, so the result shows the exception's summary
        // twice at the top.
        pw.println(exception);
        exception.printStackTrace(pw);
        pw.flush();
        return (writer.toString());
    }

    /**
     * The argument is taken as a dp value, scaled by display density; if the context or resources
     * can't be read, it is returned unscaled.
     */
    public static int dpToPixels(int pixels)
    {
        try
        {
            Resources resources = CPApp.getContext().getResources();
            float dpi = resources.getDisplayMetrics().density;
            // Adding 0.5 before the cast rounds to nearest for non-negative values: 7 at density
            // 1.5 is 10.5, giving 11.
            pixels = (int)(0.5f + (pixels * dpi));
        }
        catch (Throwable t)
        {

        }//end try catch
        return (pixels);
    }

    public static String readLines(final InputStream inputStream)
            throws IOException
    {
        // Decodes with the default charset; println rewrites every line with the platform
        // separator, so a final newline is added even when the input lacks one.
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        final StringWriter writer = new StringWriter();
        final PrintWriter out = new PrintWriter(writer);
        String line = reader.readLine();
        while (line != null)
        {
            out.println(line);
            line = reader.readLine();
        }
        return (writer.toString());
    }

    /**
     * @param bytes The bytes
     * @return If non-null, a string containing the hex representation.
     *         Returns an empty string if bytes is an empty array.
     */
    public static String toHex(final byte[] bytes)
    {
        final char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                                  'a', 'b', 'c', 'd', 'e', 'f' };
        final int len = bytes.length;
        final char[] hexStringChars = new char[2 * len];
        for (int j = 0; j < len; j++)
        {
            // Masking with 0xFF makes the byte non-negative, and each byte becomes two lowercase
            // digits, high nibble first: -1 gives "ff", 10 gives "0a".
            final int v  = bytes[j] & 0xFF;
            final int n  = j * 2;
            hexStringChars[n] = hexChars[v / 16];
            hexStringChars[n + 1] = hexChars[v % 16];
        }
        return (new String(hexStringChars));
    }

    public static String readFile(final File file)
            throws IOException
    {
        // readStream closes this stream once it has read it.
        final InputStream fis = new FileInputStream(file);
        return readStream(fis);
    }

    /**
     * Replaces macros with corresponding values.
     * @param input An input string
     * @return processed string
     */
    public static String replaceMacrosWithValues(final String input, final Map<String, String> kvPairs)
    {
        // Each call reads the current client state and adds login, uuid, player id and
        // latitude/longitude only when present.
        final ClientState clientState = ClientLogic.getClientState();
        String                    str = input;
        final Map<String, String> map = new HashMap<>();
        final String              cpLogin = clientState.getLogin();
        if (! TextUtils.isEmpty(cpLogin))
        {
            map.put("{CP_LOGIN}", cpLogin);
        }
        if (!TextUtils.isEmpty(clientState.getUuid()))
        {
            map.put("{CP_UUID}", clientState.getUuid());
        }
        // The release macro is set unconditionally, from Constants.version.
        map.put("{CP_RELSNO}", Constants.version);
        if (clientState.getPlayerInfo() != null)
        {
            final String cpPlayerId = clientState.getPlayerInfo().playerId;
            if (! TextUtils.isEmpty(cpPlayerId))
            {
                map.put("{CP_PLAYERID}", cpPlayerId);
            }
        }
        if (clientState.getLastLocation() != null)
        {
            map.put("{CP_LAT}", String.valueOf(clientState.getLastLocation().getLatitude()));
            map.put("{CP_LONG}", String.valueOf(clientState.getLastLocation().getLongitude()));
        }
        // Caller pairs are applied after the built-in ones, so a key such as {CP_LOGIN} supplied
        // here replaces the client-state value.
        if (kvPairs != null)
        {
            /* Overwrite hardCoded mappings */
            for (Map.Entry<String, String> entry1 : kvPairs.entrySet())
            {
                map.put(entry1.getKey().toString(), entry1.getValue().toString());
            }
        }
        // Replacement is plain text, not regex, and covers every occurrence; HashMap order decides
        // which key runs first, so a value containing another macro name may or may not be
        // expanded.
        for (String key : map.keySet())
        {
            str = str.replace(key, map.get(key));
        }
        return str;
    }
}
