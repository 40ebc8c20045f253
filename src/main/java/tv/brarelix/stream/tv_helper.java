/*
 * Holds the data for one channel as a serializable bean: its id, name, play and list links, icon,
 * tab and category ids, and program information. Passing a program list to setInfoProgramChannels
 * also sets lastProgram from the list's first entry. A later setLastProgram call overwrites that
 * value, so the order of the two calls decides what getLastProgram returns. toString returns the
 * name, so an instance shows as that text wherever it is rendered as a string.
 */
package tv.brarelix.stream;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes a non-null program list, so its elements must be
 * serializable for that to succeed.
 */
public class tv_helper implements Serializable {
    private String ImageName;
    private String PTU;
    private String UTU;
    private String lastProgram;
    private List<infoChannel> infoProgramChannels;
    private int id;
    private String name;
    private String LinkPlay1;
    private String TagChannel;
    private String LinkPlay2, LinkPlay3;
    private String LinkList1;
    private String LinkList2;
    private String icon;
    private String idTab;
    private String idCatgory;
    private int filter;
    private int like;
    /**
     * Starts at -1 rather than 0 until setIdImage is called.
     */
    private int IdImage = -1;

    public int getIdImage() {
        return  IdImage;
    }
    public void setIdImage(int idImage) {
      IdImage = idImage;
    }
    // Image name is derived from the channel id
    public String getImageName() {
        // For example, id 12 gives "a12".
        return "a"+getId();
    }
    public String getUTU() {
        return UTU;
    }

    public void setUTU(String UTU) {
        this.UTU = UTU;
    }

    public String getPTU() {
        return PTU;
    }

    public void setPTU(String PTU) {
        this.PTU = PTU;
    }

    public String getLastProgram() {
        return lastProgram;
    }

    public void setLastProgram(String lastProgram) {
        this.lastProgram = lastProgram;
    }

    public List<infoChannel> getInfoProgramChannels() {
        return infoProgramChannels;
    }

    public void setInfoProgramChannels(List<infoChannel> infoProgramChannels) {
        this.infoProgramChannels = infoProgramChannels;
        // A null or empty list leaves lastProgram at its previous value instead of clearing it.
        if (infoProgramChannels != null && !infoProgramChannels.isEmpty()) {
            // Only the first entry counts: for a list of programs A then B, lastProgram becomes
            // A's name.
            lastProgram = infoProgramChannels.get(0).getNameProgram();
        }

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkPlay1() {
        return LinkPlay1;
    }

    public void setLinkPlay1(String linkPlay1) {
        LinkPlay1 = linkPlay1;
    }

    public String getTagChannel() {
        return TagChannel;
    }

    public void setTagChannel(String tagChannel) {
        TagChannel = tagChannel;
    }

    public String getLinkPlay2() {
        return LinkPlay2;
    }

    public void setLinkPlay2(String linkPlay2) {
        LinkPlay2 = linkPlay2;
    }

    public String getLinkPlay3() {
        return LinkPlay3;
    }

    public void setLinkPlay3(String linkPlay3) {
        LinkPlay3 = linkPlay3;
    }

    public String getLinkList1() {
        return LinkList1;
    }

    public void setLinkList1(String linkList1) {
        LinkList1 = linkList1;
    }

    public String getLinkList2() {
        return LinkList2;
    }

    public void setLinkList2(String linkList2) {
        LinkList2 = linkList2;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIdTab() {
        return idTab;
    }

    public void setIdTab(String idTab) {
        this.idTab = idTab;
    }

    public String getIdCatgory() {
        return idCatgory;
    }

    public void setIdCatgory(String idCatgory) {
        this.idCatgory = idCatgory;
    }

    public int isFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    /**
     * The language getter and setter read and write the field named like.
     */
    public int getLanguage() { return like;
    }

    public void setLanguage(int like) {
        this.like = like;
    }

    @Override
    public String toString() {
        // Returns null while no name has been set.
        return name;
    }

}
