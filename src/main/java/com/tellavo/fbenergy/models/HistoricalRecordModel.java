/*
 * Plain holder for one historical record: twelve string fields, each with a getter and setter that
 * store and return the value unchanged, with no parsing, persistence or checks of its own.
 */
package com.tellavo.fbenergy.models;

public class HistoricalRecordModel {

    /**
     * Every field starts as "", so a getter returns null only after its setter was given null;
     * dates, counts and acreage are all kept as text and never converted here.
     */
    private String Id = "";
    private String Date ="";
    private String Village = "";
    private String Farmer ="";
    private String DocType = "";
    private String FarmerCell ="";
    private String CorpName = "";
    /**
     * A visit count held as a string; any arithmetic on it needs the caller to parse it first.
     */
    private String NoOfVisit = "";
    private String LastDate ="";
    private String VStatus ="";
    private String ProductDesc ="";
    private String TotAcreage ="";

    /**
     * Sets six fields to "", which their initializers already hold, so a new record is the same
     * with or without these lines; Id, Date, Village, Farmer, FarmerCell and CorpName rely on
     * their initializers alone.
     */
    public HistoricalRecordModel() {
        this.DocType = "";
        this.NoOfVisit ="";
        this.LastDate ="";
        this.VStatus ="";
        this.ProductDesc ="";
        this.TotAcreage ="";
    }

    public String getId ()
    {
        return Id;
    }

    public void setId (String Id)
    {
        this.Id = Id;
    }

    public String getDate ()
    {
        return Date;
    }

    public void setDate (String Date)
    {
        this.Date = Date;
    }

    public String getVillage ()
    {
        return Village;
    }

    public void setVillage (String Village)
    {
        this.Village = Village;
    }

    public String getFarmer ()
    {
        return Farmer;
    }

    public void setFarmer (String Farmer)
    {
        this.Farmer = Farmer;
    }

    public String getDocType ()
    {
        return DocType;
    }

    public void setDocType (String DocType)
    {
        this.DocType = DocType;
    }

    public String getFarmerCell ()
    {
        return FarmerCell;
    }

    public void setFarmerCell (String FarmerCell)
    {
        this.FarmerCell = FarmerCell;
    }

    public String getCorpName ()
    {
        return CorpName;
    }

    public void setCorpName (String CorpName)
    {
        this.CorpName = CorpName;
    }

    public String getNoOfVisit ()
    {
        return NoOfVisit;
    }

    public void setNoOfVisit (String NoOfVisit)
    {
        this.NoOfVisit = NoOfVisit;
    }

    public String getLastDate ()
    {
        return LastDate;
    }

    public void setLastDate (String LastDate)
    {
        this.LastDate = LastDate;
    }

    public String getVStatus ()
    {
        return VStatus;
    }

    public void setVStatus (String VStatus)
    {
        this.VStatus = VStatus;
    }

    public String getProductDesc ()
    {
        return ProductDesc;
    }

    public void setProductDesc (String ProductDesc)
    {
        this.ProductDesc = ProductDesc;
    }

    public String getTotAcreage ()
    {
        return TotAcreage;
    }

    public void setTotAcreage (String TotAcreage)
    {
        this.TotAcreage = TotAcreage;
    }



}
