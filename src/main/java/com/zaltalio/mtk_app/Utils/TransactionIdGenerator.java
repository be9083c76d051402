/*
 * Builds a 23-digit numeric id from the local clock, to the millisecond, followed by a random
 * six-digit number.
 */
package com.zaltalio.mtk_app.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class TransactionIdGenerator {

    public static String generateTransactionId() {

        // Format: yyyyMMddHHmmssSSS + 6-digit
        String timeStamp = new SimpleDateFormat(
                "yyyyMMddHHmmssSSS"  // <-- milliseconds bhi
        ).format(new Date());

        Random random = new Random();

        // The range is 100000 to 999999, so the suffix always has exactly six digits.
        int randomNumber = 100000 + random.nextInt(900000);

        return timeStamp + randomNumber;
    }
}
