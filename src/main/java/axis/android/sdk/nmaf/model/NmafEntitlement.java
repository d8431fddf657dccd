/*
 * Holds the five lists of ids a user is entitled to, as built by NmafEntitlementFactory from a
 * subscription mask model. It is a plain mutable holder: the constructor and setters keep the
 * given arrays by reference, and the getters hand the same arrays back. A change made through one
 * reference is therefore seen through all of them.
 */
package axis.android.sdk.nmaf.model;

import java.util.Arrays;

/**
 * The object holds those id's that the user is entitled to view by the
 * 'territory' they are in.
 */
public class NmafEntitlement {

    private String[] channelList;
    private String[] vodLibraryList;
    private String[] npvrList;
    private String[] ppvList;
    private String[] ppsList;

    /**
     * The arguments are positional and all of type String[], so swapping two of them compiles but
     * mislabels the lists.
     */
    public NmafEntitlement(String[] channelList,
                           String[] vodLibraryList,
                           String[] npvrList,
                           String[] ppvList,
                           String[] ppsList) {
        this.channelList = channelList;
        this.vodLibraryList = vodLibraryList;
        this.npvrList = npvrList;
        this.ppvList = ppvList;
        this.ppsList = ppsList;
    }

    public String[] getChannelList() {
        return channelList;
    }

    public void setChannelList(String[] channelList) {
        this.channelList = channelList;
    }

    public String[] getVodLibraryList() {
        return vodLibraryList;
    }

    public void setVodLibraryList(String[] vodLibraryList) {
        this.vodLibraryList = vodLibraryList;
    }

    public String[] getNpvrList() {
        return npvrList;
    }

    public void setNpvrList(String[] npvrList) {
        this.npvrList = npvrList;
    }

    public String[] getPpvList() {
        return ppvList;
    }

    public void setPpvList(String[] ppvList) {
        this.ppvList = ppvList;
    }

    public String[] getPpsList() {
        return ppsList;
    }

    public void setPpsList(String[] ppsList) {
        this.ppsList = ppsList;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for a missing list and the elements in order otherwise, for
        // example channelList=[a, b].
        return "NmafEntitlement{" +
                "channelList=" + Arrays.toString(channelList) +
                ", vodLibraryList=" + Arrays.toString(vodLibraryList) +
                ", npvrList=" + Arrays.toString(npvrList) +
                ", ppvList=" + Arrays.toString(ppvList) +
                ", ppsList=" + Arrays.toString(ppsList) +
                '}';
    }
}
