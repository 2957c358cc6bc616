package com.ibm.ccd.common.appsvr.current.context;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import com.ibm.ccd.common.util.Const;

/** The request as the pages read it: form parameters decoded in the pages' character set. */
public class FuzaoRequest extends HttpServletRequestWrapper {

    public FuzaoRequest(HttpServletRequest request) {
        super(request);
        // Only when the client sent no charset. This must run before any parameter is read,
        // because the container decodes the body with whatever encoding is set at the first read.
        if (request.getCharacterEncoding() == null) {
            try {
                request.setCharacterEncoding(Const.CHARSET_VALUE);
            } catch (UnsupportedEncodingException e) {
                // The charset is a fixed constant, so failing here means a setup error, not a bad
                // request; it is thrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}
