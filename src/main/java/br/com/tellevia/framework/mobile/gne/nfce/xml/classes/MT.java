package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de MT (Objetos.getInstance(56)). */
public class MT {

    public String getProdMT() {
        return "http://www.sefaz.mt.gov.br/nfce/consultanfce";
    }

    public String getHomoMT() {
        return "http://homologacao.sefaz.mt.gov.br/nfce/consultanfce";
    }
}
