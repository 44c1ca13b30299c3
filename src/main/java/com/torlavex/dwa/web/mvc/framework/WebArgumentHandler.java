package com.torlavex.dwa.web.mvc.framework;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.rmservices.impl.util.RmServicesCommons;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebArgumentResolver;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * Resolves controller arguments of type UndecoratedGuid, Guid, TorlavexUrn and Guid[] from the
 * request parameter named like the formal parameter. Any other type gets UNRESOLVED so that other
 * resolvers can try it.
 */
public class WebArgumentHandler implements WebArgumentResolver {

    /**
     * Matches a whole atom in braces that holds only hex digits, commas and hyphens, e.g.
     * "{5,1700}". Group 1 is the text between the braces.
     */
    private static final Pattern GUID_DECORATION_PATTERN = Pattern.compile("^\\{([0-9A-Fa-f\\,\\-]*)\\}$");

    /**
     * @inheritDoc
     */
    public Object resolveArgument(MethodParameter methodParameter,
                                  NativeWebRequest webRequest) {

        // Detect that the formal parameter is of type UndecoratedGuid
        // and convert it if so. (The interface contract is that
        // we must return WebArgumentResolver.UNRESOLVED
        // when we cannot work our magic.
        if (methodParameter.getParameterType().equals(UndecoratedGuid.class)) {

            UndecoratedGuid undecoratedGuid =
                    undecorateGuidsInRequest(webRequest,
                            methodParameter.getParameterName(),
                            false); // optional
            // This is null when the parameter is absent, because it is not mandatory here.
            return undecoratedGuid;
        }

        // Detect that the formal parameter is of type Guid
        // and convert it if so. (The interface contract is that
        // we must return WebArgumentResolver.UNRESOLVED
        // when we cannot work our magic.
        if (methodParameter.getParameterType().equals(Guid.class)) {

            UndecoratedGuid undecoratedGuid =
                    undecorateGuidsInRequest(webRequest,
                            methodParameter.getParameterName(),
                            false); // optional
            // An empty parameter value gives an UndecoratedGuid whose guid is null, so that case
            // also returns null.
            if (null != undecoratedGuid) {
                return undecoratedGuid.guid;
            }
            return null;
        }

        // Detect that the formal parameter is of type TorlavexUrn
        // and convert it if so. (The interface contract is that
        // we must return WebArgumentResolver.UNRESOLVED
        // when we cannot work our magic.
        if (methodParameter.getParameterType().equals(TorlavexUrn.class)) {

            // Any RuntimeException from reading or parsing the urn falls through to UNRESOLVED
            // instead of failing the request.
            try {
                String urnStr = webRequest.getParameter(methodParameter.getParameterName());
                return new TorlavexUrn(urnStr);
            } catch (RuntimeException x) { /* following line will return UNRESOLVED */ }
        }

        // Detect that the formal parameter is of type Guid[]
        // and convert it if so. (The interface contract is that
        // we must return WebArgumentResolver.UNRESOLVED
        // when we cannot work our magic.
        if (methodParameter.getParameterType().equals(Guid[].class)) {

            // Entries are trimmed and blank ones skipped, so "g1, ,g2" yields two Guids and ","
            // yields an empty array.
            String guidsStr = webRequest.getParameter(methodParameter.getParameterName());
            if (guidsStr == null) return null;
            String[] guidStringArray = guidsStr.split(",");
            // parse Guids
            List<Guid> guids = new LinkedList<Guid>();
            for (String guidStr : guidStringArray) {
                guidStr = guidStr.trim();
                if (guidStr.length() == 0) continue; // skip empty entries
                Guid guid = GuidFactory.makeGuid(guidStr);
                guids.add(guid);
            }
            return guids.toArray(new Guid[guids.size()]);
        }

        return UNRESOLVED;
    }

    /**
     * A missing parameter returns null, or throws when mandatory. An empty value gives guid and
     * baselineIndex null with timestamp -1. Otherwise decoration atoms are split off and the rest
     * becomes the Guid.
     */
    private UndecoratedGuid undecorateGuidsInRequest(NativeWebRequest webRequest,
                                                     String parameterName,
                                                     boolean mandatory) {

        // extract the parameter
        String guidStr = webRequest.getParameter(parameterName);
        if (guidStr == null) {
            if (mandatory) {
                throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                        new Object[]{"Missing Mandatory Parameter: " + parameterName});
            }
            return null;
        }

        // no Guid passed
        if ("".equals(guidStr)) {
            return new UndecoratedGuid("", null, null, -1);
        }

        StringBuffer undecoratedObjectGuidString = new StringBuffer();

        // The value is a ':'-separated list of atoms; an atom of the form
        // {BASELINE-INDEX,DATA-TIMESTAMP} is a decoration, all others make up the Guid.

        String[] atoms = guidStr.split(":");


        // These defaults are kept when no atom is a decoration. For "x:y" the Guid string stays
        // "x:y".
        BaselineIndexType baselineIndex = RmServicesCommons.DEFAULT_BASELINE_INDEX;
        long objectDataTimestamp = -1;

        Matcher m;
        String[] items;
        int guidAtoms = 0;

        for (int i = 0; i < atoms.length; i++) {
            String atom = atoms[i];
            m = GUID_DECORATION_PATTERN.matcher(atom);
            // If several atoms are decorations, the last one wins.
            if (m.matches()) {
                // expect 2 items: baseline index and timestamp
                items = m.group(1).split(",");
                baselineIndex = new BaselineIndexType(items[0]);
                objectDataTimestamp = Long.parseLong(items[1], 16);
            } else {
                if (guidAtoms++ > 0) {
                    // keep the separator between the guid's atoms
                    undecoratedObjectGuidString.append(":");
                }
                undecoratedObjectGuidString.append(atoms[i]);
            }
        }

        // original keeps the full value as received, decorations included.
        return new UndecoratedGuid(guidStr,
                GuidFactory.makeGuid(undecoratedObjectGuidString.toString()),
                baselineIndex,
                objectDataTimestamp);
    }

    /**
     * Data structure to hold elements of a fully qualified GUID reference.
     */
    public static class UndecoratedGuid {
        /**
         * guid and baselineIndex are null only for an empty request value. dataTimestamp is -1
         * when no decoration was given.
         */
        public final Guid guid;
        public final BaselineIndexType baselineIndex;
        public final long dataTimestamp;
        public final String original;

        UndecoratedGuid(String original, Guid guid, BaselineIndexType baselineIndex, long dataTimestamp) {
            this.guid = guid;
            this.baselineIndex = baselineIndex;
            this.dataTimestamp = dataTimestamp;
            this.original = original;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append('<');
            sb.append(guid).append(':');
            sb.append(baselineIndex).append(':');
            sb.append(dataTimestamp).append(':');
            sb.append(original).append(':');
            sb.append('>');
            return sb.toString();
        }
    }
}
