/*
 * PayResult splits a "key={value};..." answer and reads resultStatus and result from inside the
 * braces in whatever order the fields come, including inner quotes and ampersands. A null answer
 * leaves the status null.
 */
package com.framework.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading Alipay's answer string: the status the pay page acts on, and the result. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void paidAndPendingAnswersAndNoAnswer() {
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"1\"&success=\"true\"", paid.getResult());
        assertEquals("8000", new PayResult("memo={处理中};resultStatus={8000};result={}").getResultStatus());
        assertNull(new PayResult(null).getResultStatus());
    }
}
