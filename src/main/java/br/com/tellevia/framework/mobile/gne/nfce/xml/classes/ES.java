package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de ES (Objetos.getInstance(53)). */
public class ES {

    public String getProdES() {
        return "http://app.sefaz.es.gov.br/ConsultaNFCe/qrcode.aspx";
    }

    public String getHomoES() {
        return "http://homologacao.sefaz.es.gov.br/ConsultaNFCe/qrcode.aspx";
    }
}
