/*
 * Builds the recruit page URL from the API base. The user's invitation code is added as an ICode
 * parameter when one is set, and the marketing-register fragment always goes last so that it
 * follows the query.
 */
package invitation;

import app.util.EmptyCheckUtil;

import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;

public class InvitationUrls extends ApiUrls {
    public static String getRecruitUrl() {
        String icode = SingleManager.getUserInfo().getInvitationCode();
        String recruitUrl =
                ApiUrls.buildUrl("/webapp/marketing/recruit-new.html?id=12019061802");
        if (!EmptyCheckUtil.isEmptyText(icode)) {
            recruitUrl += "&ICode=" + icode + "#marketing-register";
        } else {
            recruitUrl += "#marketing-register";
        }

        return recruitUrl;
    }
}
