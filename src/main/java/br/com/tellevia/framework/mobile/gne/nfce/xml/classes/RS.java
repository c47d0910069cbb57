package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de RS (Objetos.getInstance(66)). */
public class RS {

    public String getProdRS() {
        return "https://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx";
    }

    public String getHomoRS() {
        return "https://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx";
    }
}
