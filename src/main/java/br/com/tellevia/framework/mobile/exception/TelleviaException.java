package br.com.tellevia.framework.mobile.exception;

/**
 * Erro do framework. Unchecked, so methods throw it without a throws clause. The code lets a
 * caller tell one failure from another, for example -52 (XML of the sale) from -1 (web-service
 * reply).
 */
public class TelleviaException extends RuntimeException {

    private final int codigo;

    public TelleviaException(String mensagem) {
        this(0, mensagem);
    }

    public TelleviaException(int codigo, String mensagem) {
        super(mensagem);
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }
}
