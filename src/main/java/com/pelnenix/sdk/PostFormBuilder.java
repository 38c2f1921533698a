/*
 * Builds the HTML that starts a payment: a form of hidden fields holding every SdkSession param
 * plus the return URL and an agent flag, followed by a script that submits it on load. The
 * production flag chooses the live or UAT gateway for both the form action and the return URL.
 * SdkSession must be initialized first, since the params come from it.
 */
package com.pelnenix.sdk;

import java.util.Map;

public class PostFormBuilder {
    /**
     * Shared static buffer, replaced on each call.
     */
    static StringBuilder htmlBuffer;

    public static String buildPostForm(boolean isProduction) {
        // get params
        final Map<String, String> params = getParams();
        final String postBackUrl;
        final String returnUrl;

            if(isProduction) {
                postBackUrl = "https://gateway.example/PaymentRedirect";

                returnUrl = "https://gateway.example/mobileapp/index";

            } else{

                postBackUrl = "https://uat.gateway.example/PaymentRedirect";

                returnUrl = "https://uat.gateway.example/mobileapp/index";

            }

        // These entries go into the same map the merchant passed to launch, overwriting any keys
        // with the same names.
        params.put("ppc_MerchantReturnURL", returnUrl);
        params.put("ppc_request_agent_app", "1");


        htmlBuffer = new StringBuilder();
        htmlBuffer.append("<form id=\"" + "PostForm" + "\" name=\"" + "PostForm" + "\" action=\"" + postBackUrl + "\" method=\"POST\">");

        for (Map.Entry<String, String> val : params.entrySet()) {
            // Keys and values are escaped; a null value stays null and is written as the text
            // null.
            htmlBuffer.append("<input type=\"hidden\" name=\"" + escapeHtml(val.getKey()) + "\" value=\"" + escapeHtml(val.getValue()) + "\">");
        }
        htmlBuffer.append("</form>");

        final StringBuilder script = new StringBuilder()
                .append("<script language='javascript'>")
                .append("var " + "v" + "PostForm" + " = document." +
                        "PostForm" + ";")
                .append("v" + "PostForm" + ".submit();")
                .append("</script>");
        return htmlBuffer + "" + script;
    }

    // keeps parameter values from breaking out of the hidden input's attribute
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> getParams() {
        return SdkSession.getInstance().getParams();
    }

}
