package com.valnorix.compose.markdown.multiplatform.util

/**
 * Lookup table from HTML named character references to Unicode code points.
 */
internal object Entities {
    /**
     * Keys are whole references, ampersand and semicolon included, so "&amp;" matches but "amp" or
     * "&amp" do not. Lookup is case-sensitive: "&Alpha;" and "&alpha;" are separate keys with
     * different values. Values are decimal code points, not characters. For example, "&amp;" maps
     * to 38, and Char(38) turns that back into text. The largest value here is 10217, so every
     * entry fits in one UTF-16 Char. An entry above 65535 would need a surrogate pair instead. A
     * reference not listed gives null from map[key], so callers must handle that case. With mapOf,
     * a repeated key silently keeps only its last value, so check for an existing key before
     * adding one. Numeric references such as "&#38;" are not keys here.
     */
    val map = mapOf(
        "&amp;" to 38, "&lt;" to 60, "&gt;" to 62, "&quot;" to 34, "&apos;" to 39,
        "&nbsp;" to 160, "&iexcl;" to 161, "&cent;" to 162, "&pound;" to 163,
        "&curren;" to 164, "&yen;" to 165, "&brvbar;" to 166, "&sect;" to 167,
        "&uml;" to 168, "&copy;" to 169, "&ordf;" to 170, "&laquo;" to 171,
        "&not;" to 172, "&shy;" to 173, "&reg;" to 174, "&macr;" to 175,
        "&deg;" to 176, "&plusmn;" to 177, "&sup2;" to 178, "&sup3;" to 179,
        "&acute;" to 180, "&micro;" to 181, "&para;" to 182, "&middot;" to 183,
        "&cedil;" to 184, "&sup1;" to 185, "&ordm;" to 186, "&raquo;" to 187,
        "&frac14;" to 188, "&frac12;" to 189, "&frac34;" to 190, "&iquest;" to 191,
        "&Agrave;" to 192, "&Aacute;" to 193, "&Acirc;" to 194, "&Atilde;" to 195,
        "&Auml;" to 196, "&Aring;" to 197, "&AElig;" to 198, "&Ccedil;" to 199,
        "&Egrave;" to 200, "&Eacute;" to 201, "&Ecirc;" to 202, "&Euml;" to 203,
        "&Igrave;" to 204, "&Iacute;" to 205, "&Icirc;" to 206, "&Iuml;" to 207,
        "&ETH;" to 208, "&Ntilde;" to 209, "&Ograve;" to 210, "&Oacute;" to 211,
        "&Ocirc;" to 212, "&Otilde;" to 213, "&Ouml;" to 214, "&times;" to 215,
        "&Oslash;" to 216, "&Ugrave;" to 217, "&Uacute;" to 218, "&Ucirc;" to 219,
        "&Uuml;" to 220, "&Yacute;" to 221, "&THORN;" to 222, "&szlig;" to 223,
        "&agrave;" to 224, "&aacute;" to 225, "&acirc;" to 226, "&atilde;" to 227,
        "&auml;" to 228, "&aring;" to 229, "&aelig;" to 230, "&ccedil;" to 231,
        "&egrave;" to 232, "&eacute;" to 233, "&ecirc;" to 234, "&euml;" to 235,
        "&igrave;" to 236, "&iacute;" to 237, "&icirc;" to 238, "&iuml;" to 239,
        "&eth;" to 240, "&ntilde;" to 241, "&ograve;" to 242, "&oacute;" to 243,
        "&ocirc;" to 244, "&otilde;" to 245, "&ouml;" to 246, "&divide;" to 247,
        "&oslash;" to 248, "&ugrave;" to 249, "&uacute;" to 250, "&ucirc;" to 251,
        "&uuml;" to 252, "&yacute;" to 253, "&thorn;" to 254, "&yuml;" to 255,
        "&Alpha;" to 913, "&Beta;" to 914, "&Gamma;" to 915, "&Delta;" to 916,
        "&Epsilon;" to 917, "&Zeta;" to 918, "&Eta;" to 919, "&Theta;" to 920,
        "&Iota;" to 921, "&Kappa;" to 922, "&Lambda;" to 923, "&Mu;" to 924,
        "&Nu;" to 925, "&Xi;" to 926, "&Omicron;" to 927, "&Pi;" to 928,
        "&Rho;" to 929, "&Sigma;" to 931, "&Tau;" to 932, "&Upsilon;" to 933,
        "&Phi;" to 934, "&Chi;" to 935, "&Psi;" to 936, "&Omega;" to 937,
        "&alpha;" to 945, "&beta;" to 946, "&gamma;" to 947, "&delta;" to 948,
        "&epsilon;" to 949, "&zeta;" to 950, "&eta;" to 951, "&theta;" to 952,
        "&iota;" to 953, "&kappa;" to 954, "&lambda;" to 955, "&mu;" to 956,
        "&nu;" to 957, "&xi;" to 958, "&omicron;" to 959, "&pi;" to 960,
        "&rho;" to 961, "&sigmaf;" to 962, "&sigma;" to 963, "&tau;" to 964,
        "&upsilon;" to 965, "&phi;" to 966, "&chi;" to 967, "&psi;" to 968,
        "&omega;" to 969, "&fnof;" to 402, "&bull;" to 8226, "&hellip;" to 8230,
        "&prime;" to 8242, "&Prime;" to 8243, "&oline;" to 8254, "&frasl;" to 8260,
        "&trade;" to 8482, "&larr;" to 8592, "&uarr;" to 8593, "&rarr;" to 8594,
        "&darr;" to 8595, "&harr;" to 8596, "&lArr;" to 8656, "&uArr;" to 8657,
        "&rArr;" to 8658, "&dArr;" to 8659, "&hArr;" to 8660, "&forall;" to 8704,
        "&part;" to 8706, "&exist;" to 8707, "&empty;" to 8709, "&nabla;" to 8711,
        "&isin;" to 8712, "&notin;" to 8713, "&ni;" to 8715, "&prod;" to 8719,
        "&sum;" to 8721, "&minus;" to 8722, "&lowast;" to 8727, "&radic;" to 8730,
        "&prop;" to 8733, "&infin;" to 8734, "&ang;" to 8736, "&and;" to 8743,
        "&or;" to 8744, "&cap;" to 8745, "&cup;" to 8746, "&int;" to 8747,
        "&there4;" to 8756, "&sim;" to 8764, "&cong;" to 8773, "&asymp;" to 8776,
        "&ne;" to 8800, "&equiv;" to 8801, "&le;" to 8804, "&ge;" to 8805,
        "&sub;" to 8834, "&sup;" to 8835, "&nsub;" to 8836, "&sube;" to 8838,
        "&supe;" to 8839, "&oplus;" to 8853, "&otimes;" to 8855, "&perp;" to 8869,
        "&sdot;" to 8901, "&ndash;" to 8211, "&mdash;" to 8212, "&lsquo;" to 8216,
        "&rsquo;" to 8217, "&sbquo;" to 8218, "&ldquo;" to 8220, "&rdquo;" to 8221,
        "&bdquo;" to 8222, "&dagger;" to 8224, "&Dagger;" to 8225, "&permil;" to 8240,
        "&lsaquo;" to 8249, "&rsaquo;" to 8250, "&euro;" to 8364, "&ensp;" to 8194,
        "&emsp;" to 8195, "&thinsp;" to 8201, "&zwnj;" to 8204, "&zwj;" to 8205,
        "&lrm;" to 8206, "&rlm;" to 8207, "&spades;" to 9824, "&clubs;" to 9827,
        "&hearts;" to 9829, "&diams;" to 9830, "&OElig;" to 338, "&oelig;" to 339,
        "&Scaron;" to 352, "&scaron;" to 353, "&Yuml;" to 376, "&circ;" to 710,
        "&tilde;" to 732, "&lceil;" to 8968, "&rceil;" to 8969, "&lfloor;" to 8970,
        "&rfloor;" to 8971, "&lang;" to 10216, "&rang;" to 10217, "&loz;" to 9674
    )
}
