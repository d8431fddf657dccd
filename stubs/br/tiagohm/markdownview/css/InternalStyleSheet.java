// Stand-in for br.tiagohm.markdownview.css.InternalStyleSheet of the MarkdownView library
// (com.github.tiagohm.MarkdownView), which no registry here serves: a CSS style sheet built from
// rules and font faces, written into the page that MarkdownView renders.
package br.tiagohm.markdownview.css;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InternalStyleSheet {

    /** Font faces first, then the rules outside any media block, then each media block. */
    private final List<String> fontFaces = new ArrayList<>();
    private final Map<String, Map<String, List<String>>> blocks = new LinkedHashMap<>();
    private String currentMedia = "";

    public InternalStyleSheet() {
        blocks.put("", new LinkedHashMap<String, List<String>>());
    }

    /**
     * Adds declarations to the rule for the selector in the current media block. Declarations
     * added later to the same selector come after, so they win.
     */
    public void addRule(String selector, String... declarations) {
        Map<String, List<String>> rules = blocks.get(currentMedia);
        List<String> list = rules.get(selector);
        if (list == null) {
            list = new ArrayList<>();
            rules.put(selector, list);
        }
        for (String declaration : declarations) {
            list.add(declaration);
        }
    }

    public void addFontFace(String fontFamily, String fontStretch, String fontStyle,
                            String fontWeight, String... src) {
        StringBuilder sb = new StringBuilder("@font-face {");
        sb.append("font-family: '").append(fontFamily).append("';");
        sb.append("font-stretch: ").append(fontStretch).append(";");
        sb.append("font-style: ").append(fontStyle).append(";");
        sb.append("font-weight: ").append(fontWeight).append(";");
        sb.append("src: ");
        for (int i = 0; i < src.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(src[i]);
        }
        sb.append(";}");
        fontFaces.add(sb.toString());
    }

    /** Removes the rule for the selector, in every media block. */
    public void removeRule(String selector) {
        for (Map<String, List<String>> rules : blocks.values()) {
            rules.remove(selector);
        }
    }

    /** Ends the current media block: later rules apply to every medium again. */
    public void endMedia() {
        currentMedia = "";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String fontFace : fontFaces) {
            sb.append(fontFace).append('\n');
        }
        for (Map.Entry<String, Map<String, List<String>>> block : blocks.entrySet()) {
            boolean media = !block.getKey().isEmpty();
            if (media) {
                sb.append("@media ").append(block.getKey()).append(" {\n");
            }
            for (Map.Entry<String, List<String>> rule : block.getValue().entrySet()) {
                if (rule.getKey().trim().isEmpty() || rule.getValue().isEmpty()) {
                    continue;
                }
                sb.append(rule.getKey()).append(" {");
                for (String declaration : rule.getValue()) {
                    sb.append(declaration).append(';');
                }
                sb.append("}\n");
            }
            if (media) {
                sb.append("}\n");
            }
        }
        return sb.toString();
    }
}
