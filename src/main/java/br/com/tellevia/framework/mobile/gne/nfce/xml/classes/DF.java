package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de DF (Objetos.getInstance(52)). */
public class DF {

    public String getProdDF() {
        return "http://dec.fazenda.df.gov.br/ConsultarNFCe.aspx";
    }

    public String getHomoDF() {
        return "http://dec.fazenda.df.gov.br/ConsultarNFCe.aspx";
    }
}
