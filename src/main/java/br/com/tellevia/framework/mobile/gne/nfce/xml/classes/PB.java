package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de PB (Objetos.getInstance(60)). */
public class PB {

    public String getProdPB() {
        return "http://www.receita.pb.gov.br/nfce";
    }

    public String getHomoPB() {
        return "http://www.receita.pb.gov.br/nfcehom";
    }
}
